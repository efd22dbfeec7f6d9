/*
 * Gson wrapper for a single user questionnaire under the JSON key "userQuestionnaire". It is
 * Parcelable so that it can be handed between Android components.
 */
package com.evnorio.wombhealth.data.model.questionnaireList.questionnaire

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class QuestionnaireResponse() : Parcelable {

    @SerializedName("userQuestionnaire")
    @Expose
    var userQuestionnaire: UserQuestionnaire? = null

    constructor(parcel: Parcel) : this() {
        // readParcelable reads the class name written by writeParcelable and uses the given class
        // loader to find UserQuestionnaire's CREATOR; a null written there reads back as null.
        userQuestionnaire = parcel.readParcelable(UserQuestionnaire::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(userQuestionnaire, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QuestionnaireResponse> {
        override fun createFromParcel(parcel: Parcel): QuestionnaireResponse {
            return QuestionnaireResponse(parcel)
        }

        override fun newArray(size: Int): Array<QuestionnaireResponse?> {
            return arrayOfNulls(size)
        }
    }
}
