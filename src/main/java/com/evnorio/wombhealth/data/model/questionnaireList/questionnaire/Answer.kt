/*
 * Holds a user's answer to one question. Gson fills it from JSON, and as a Parcelable it can be
 * moved between Android components. The Parcel constructor reads fields back in the same order
 * that writeToParcel writes them. Android calls the CREATOR companion to rebuild an Answer from a
 * parcel.
 */
package com.evnorio.wombhealth.data.model.questionnaireList.questionnaire

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Answer() : Parcelable {

    @SerializedName("participant")
    @Expose
    var participant: String? = null
    @SerializedName("question")
    @Expose
    var question: String? = null
    @SerializedName("_id")
    @Expose
    var id: String? = null
    @SerializedName("text")
    @Expose
    var text: String? = null
    @SerializedName("createdAt")
    @Expose
    var createdAt: String? = null
    @SerializedName("updatedAt")
    @Expose
    var updatedAt: String? = null
    @SerializedName("option")
    @Expose
    var option: String? = null
    @SerializedName("checkboxes")
    @Expose
    var checkboxes: List<String>? = null
    @SerializedName("pain")
    @Expose
    var pain: Int? = null
    /**
     * The JSON key scaleValue is stored in the property rating.
     */
    @SerializedName("scaleValue")
    @Expose
    var rating: Int? = null
    @SerializedName("__v")
    @Expose
    var v: Int? = null

    constructor(parcel: Parcel) : this() {
        // Read order must match writeToParcel
        id = parcel.readString()
        text = parcel.readString()
        // writeStringList stores a null list as a length of -1, and createStringArrayList turns
        // that back into null.
        checkboxes = parcel.createStringArrayList()
        createdAt = parcel.readString()
        updatedAt = parcel.readString()
        option = parcel.readString()
        // readValue returns Any?. writeValue tags each Int with its type and writes a null marker
        // for null, so as? Int restores either the number or null.
        pain = parcel.readValue(Int::class.java.classLoader) as? Int
        v = parcel.readValue(Int::class.java.classLoader) as? Int
        rating = parcel.readValue(Int::class.java.classLoader) as? Int
        participant = parcel.readString()
        question = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(text)
        parcel.writeStringList(checkboxes)
        parcel.writeString(createdAt)
        parcel.writeString(updatedAt)
        parcel.writeString(option)
        parcel.writeValue(pain)
        parcel.writeValue(v)
        parcel.writeValue(rating)
        parcel.writeString(participant)
        parcel.writeString(question)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that it compiles to the static field Android looks up on Parcelable
     * classes.
     */
    companion object CREATOR : Parcelable.Creator<Answer> {
        override fun createFromParcel(parcel: Parcel): Answer {
            return Answer(parcel)
        }

        override fun newArray(size: Int): Array<Answer?> {
            return arrayOfNulls(size)
        }
    }

}
