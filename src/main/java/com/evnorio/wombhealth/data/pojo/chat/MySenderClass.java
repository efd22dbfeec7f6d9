package com.evnorio.wombhealth.data.pojo.chat;

/**
 * The signed-in user as the sender of outgoing messages: the sender kind and the user's Person.
 */
public class MySenderClass {

    private String kind;
    private Person person;

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }
}
