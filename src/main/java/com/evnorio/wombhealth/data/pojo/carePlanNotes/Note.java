package com.evnorio.wombhealth.data.pojo.carePlanNotes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A care plan note. It is also handed to the detail screen as Gson JSON. createdAt is an ISO
 * timestamp; attachment is the id of the attached file, or null.
 */
public class Note {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("author")
    @Expose
    private Author author;
    @SerializedName("subject")
    @Expose
    private String subject;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("createdAt")
    @Expose
    private String createdAt;
    @SerializedName("attachment")
    @Expose
    private String attachment;

    public Author getAuthor() {
        return author;
    }

    public String getSubject() {
        return subject;
    }

    public String getText() {
        return text;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getAttachment() {
        return attachment;
    }

    /**
     * Who wrote the note: kind "Admin" is Womb itself, other kinds name a person.
     */
    public static class Author {

        @SerializedName("kind")
        @Expose
        private String kind;
        @SerializedName("person")
        @Expose
        private Person person;

        public String getKind() {
            return kind;
        }

        public Person getPerson() {
            return person;
        }
    }

    /**
     * The author's name and picture (a URL or a file name under api_endpoint_photos_url).
     */
    public static class Person {

        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("picture")
        @Expose
        private String picture;

        public String getName() {
            return name;
        }

        public String getPicture() {
            return picture;
        }
    }
}
