/*
 * Gson target for one questionnaire assigned to a user, holding the nested definition, the serve
 * time, the user id and timestamps. Setters are private, so code outside the class can only read
 * these values. The class implements Parcelable so that it can sit inside QuestionnaireResponse
 * when that is parceled.
 */
package com.evnorio.wombhealth.data.model.questionnaireList.questionnaire

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserQuestionnaire() : Parcelable {

    @SerializedName("createdAt")
    @Expose
    var createdAt: String? = null
        private set
    @SerializedName("_id")
    @Expose
    var id: String? = null
        private set
    @SerializedName("questionnaire")
    @Expose
    var questionnaire: Questionnaire? = null
        private set
    @SerializedName("timeToServe")
    @Expose
    var timeToServe: String? = null
        private set
    @SerializedName("updatedAt")
    @Expose
    var updatedAt: String? = null
        private set
    @SerializedName("user")
    @Expose
    var user: String? = null
        private set
    @SerializedName("__v")
    @Expose
    var v: Int? = null
        private set

    constructor(parcel: Parcel) : this() {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    companion object CREATOR : Parcelable.Creator<UserQuestionnaire> {
        override fun createFromParcel(parcel: Parcel): UserQuestionnaire {
            return UserQuestionnaire(parcel)
        }

        override fun newArray(size: Int): Array<UserQuestionnaire?> {
            return arrayOfNulls(size)
        }


    }
}
