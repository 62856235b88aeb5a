/*
 * Holds one Gson-mapped intro entry: its text and an integer image value.
 */
package io.ajax.nta.modals.intro

import com.google.gson.annotations.SerializedName

data class TournamentIntro(@field:SerializedName("text")
                            val text: String,
                            @field:SerializedName("image")
                            val image: Int)
