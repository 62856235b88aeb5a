/*
 * Holds a user account record and makes it Parcelable so it can be passed between Android
 * components. The parcel constructor must read fields in exactly the order writeToParcel writes
 * them; reordering or adding a field on only one side corrupts every later value.
 */
package io.ajax.nta.api.model

import android.os.Parcel
import android.os.Parcelable

data class AccountData(
	var activated: Boolean,
	var authorities: List<String>?,
	var createdBy: String?,
	var createdDate: String?,
	var email: String?,
	var firstName: String?,
	var id: Int,
	var imageUrl: String?,
	var langKey: String?,
	var lastModifiedBy: String?,
	var lastModifiedDate: String?,
	var lastName: String?,
	var login: String?,
	var userExtraDTO: UserExtraDTO?
) : Parcelable {
	constructor(parcel: Parcel) : this(
		parcel.readByte() != 0.toByte(),
		parcel.createStringArrayList(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readInt(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readParcelable(UserExtraDTO::class.java.classLoader)
	) {
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeByte(if (activated) 1 else 0)
		parcel.writeStringList(authorities)
		parcel.writeString(createdBy)
		parcel.writeString(createdDate)
		parcel.writeString(email)
		parcel.writeString(firstName)
		parcel.writeInt(id)
		parcel.writeString(imageUrl)
		parcel.writeString(langKey)
		parcel.writeString(lastModifiedBy)
		parcel.writeString(lastModifiedDate)
		parcel.writeString(lastName)
		parcel.writeString(login)
		// The nested UserExtraDTO is written as a Parcelable and read back with its own class
		// loader.
		parcel.writeParcelable(userExtraDTO, flags)
	}

	override fun describeContents(): Int {
		return 0
	}

	/**
	 * Android looks up a static field named CREATOR to rebuild instances from a parcel.
	 */
	companion object CREATOR : Parcelable.Creator<AccountData> {
		override fun createFromParcel(parcel: Parcel): AccountData {
			return AccountData(parcel)
		}

		override fun newArray(size: Int): Array<AccountData?> {
			return arrayOfNulls(size)
		}
	}
}
