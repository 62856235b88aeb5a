/*
 * Pairs the callbacks of a character-picking and registration screen with the requests that
 * trigger them. In CharacterPresenter, each Presenter request ends in the Success or Error method
 * of the matching name on the View.
 */
package io.ajax.nta.modules.Main.Account;

import io.ajax.nta.api.params.Characters;
import io.ajax.nta.base.BasePresenter;
import io.ajax.nta.base.BaseView;

import java.util.HashMap;
import java.util.List;

public interface CharacterContract {

    /**
     * Error methods that take a String receive a message the presenter has already chosen; the
     * other error methods carry no detail.
     */
    interface View extends BaseView<Presenter> {

        void getAllCharactersSuccess(List<Characters> obj);

        void getAllCharactersError();

        void updateCharacterSuccess(int characterId);

        void updateCharacterError();

        void callApiRegisterSuccess();

        void callApiRegisterError();

        void getUriFileImageSuccess(String result);

        void getUriFileImageError();

        void getActiveCodeSuccess();

        void getActiveCodeError(String error);

        void getResendEmailSuccess();

        void getResendEmailError(String error);

        void problemToRegisterReportSuccess();

        void problemToRegisterReportError(String error);
    }

    interface Presenter extends BasePresenter {
        void getAllCharacters();

        void updateCharacter(int characterId);

        void callApiRegister();

        void getUriFileImage();

        void getActiveCode(String activeCode);

        void getResendEmail();

        void problemToRegisterReport(HashMap<String, String> mapInput);
    }
}
