/*
 * Mutable account record that Android can carry through a Parcel. writeToParcel writes console,
 * the flag, id and the nullable string in that order, and the Parcel constructor, reached through
 * CREATOR.createFromParcel, reads them back in that same order, so the two sides must change
 * together.
 */
package io.ajax.nta.api.model

import android.os.Parcel
import android.os.Parcelable

data class GameAccount(
    var console: Int,
    var currentGameAccount: Boolean,
    var id: Int,
    var xboxOrPlayerNum: String?
) : Parcelable {
    constructor() : this(
        0,
        false,
        0,
        null
    )

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(console)
        parcel.writeByte(if (currentGameAccount) 1 else 0)
        parcel.writeInt(id)
        parcel.writeString(xboxOrPlayerNum)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<GameAccount> {
        override fun createFromParcel(parcel: Parcel): GameAccount {
            return GameAccount(parcel)
        }

        override fun newArray(size: Int): Array<GameAccount?> {
            return arrayOfNulls(size)
        }
    }
}
