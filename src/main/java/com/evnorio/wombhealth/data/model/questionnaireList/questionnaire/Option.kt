/*
 * Holds one selectable option for a question, read from JSON by Gson and passed through parcels
 * together with its selection state.
 */
package com.evnorio.wombhealth.data.model.questionnaireList.questionnaire

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Option() : Parcelable {

    @SerializedName("_id")
    @Expose
    var id: String? = null
    @SerializedName("text")
    @Expose
    var text: String? = null
    /**
     * Has no Gson annotations and starts false, but it is still written to and read from the
     * parcel.
     */
    var isSelected: Boolean? =false

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        text = parcel.readString()
        isSelected = parcel.readBoolean()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(text)
        // isSelected must be non-null here, since !! throws NullPointerException on null.
        // Parcel.writeBoolean and readBoolean exist only from API level 29.
        parcel.writeBoolean(isSelected!!)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Option> {
        override fun createFromParcel(parcel: Parcel): Option {
            return Option(parcel)
        }

        override fun newArray(size: Int): Array<Option?> {
            return arrayOfNulls(size)
        }
    }

}
