/*
 * Holds one question of a questionnaire: its text, type, order number, optional numeric range,
 * choice options and the user's answer. Gson fills it from JSON. For Parcelable it writes the
 * scalar fields first, then the options list, then the nested Answer, and the Parcel constructor
 * must read them back in that exact order.
 */
package com.evnorio.wombhealth.data.model.questionnaireList.questionnaire

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Question() : Parcelable {

    @SerializedName("answer")
    @Expose
    var answer: Answer? = null
    @SerializedName("status")
    @Expose
    var status: String? = null
    @SerializedName("_id")
    @Expose
    var id: String? = null
    @SerializedName("text")
    @Expose
    var text: String? = null
    @SerializedName("type")
    @Expose
    var type: String? = null
    @SerializedName("questionnaire")
    @Expose
    var questionnaire: String? = null
    @SerializedName("createdAt")
    @Expose
    var createdAt: String? = null
    @SerializedName("updatedAt")
    @Expose
    var updatedAt: String? = null
    @SerializedName("__v")
    @Expose
    var v: Int? = null
    @SerializedName("srNo")
    @Expose
    var srNo: Int? = null
    @SerializedName("rangeStart")
    @Expose
    var rangeStart: Int? = null
    @SerializedName("rangeEnd")
    @Expose
    var rangeEnd: Int? = null
    @SerializedName("options")
    @Expose
    var options: List<Option>? = null

    /**
     * answer is declared first but read last, matching its position in writeToParcel; swapping any
     * two reads would assign one field's bytes to another.
     */
    constructor(parcel: Parcel) : this() {
        status = parcel.readString()
        id = parcel.readString()
        text = parcel.readString()
        type = parcel.readString()
        questionnaire = parcel.readString()
        createdAt = parcel.readString()
        updatedAt = parcel.readString()
        // readValue followed by as? Int restores a null Int as null, because writeValue marks
        // nulls separately from numbers.
        v = parcel.readValue(Int::class.java.classLoader) as? Int
        srNo = parcel.readValue(Int::class.java.classLoader) as? Int
        rangeStart = parcel.readValue(Int::class.java.classLoader) as? Int
        rangeEnd = parcel.readValue(Int::class.java.classLoader) as? Int
        // Passes the Option companion, which is its CREATOR; a null list written by writeTypedList
        // comes back as null.
        options = parcel.createTypedArrayList(Option)
        answer = parcel.readParcelable(Answer::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        parcel.writeString(id)
        parcel.writeString(text)
        parcel.writeString(type)
        parcel.writeString(questionnaire)
        parcel.writeString(createdAt)
        parcel.writeString(updatedAt)
        parcel.writeValue(v)
        parcel.writeValue(srNo)
        parcel.writeValue(rangeStart)
        parcel.writeValue(rangeEnd)
        parcel.writeTypedList(options)
        // writeParcelable stores the class name before the Answer's fields, and a null answer is
        // written as a null name that readParcelable returns as null.
        parcel.writeParcelable(answer, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Question> {
        override fun createFromParcel(parcel: Parcel): Question {
            return Question(parcel)
        }

        override fun newArray(size: Int): Array<Question?> {
            return arrayOfNulls(size)
        }
    }

}
