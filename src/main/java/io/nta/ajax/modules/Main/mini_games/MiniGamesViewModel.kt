/*
 * Empty ViewModel that MiniGamesFragment obtains through ViewModelProviders.
 */
package io.nta.ajax.modules.Main.mini_games

import android.arch.lifecycle.ViewModel

class MiniGamesViewModel : ViewModel() {


}
