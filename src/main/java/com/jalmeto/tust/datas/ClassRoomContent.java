package com.jalmeto.tust.datas;

import java.io.Serializable;

/**
 * One section of a campus (Gson): {"section": "...", "classroom": ["...", ...]}.
 */
public class ClassRoomContent implements Serializable {
    private String section;
    /**
     * Gson leaves classroom null when the JSON has no such key.
     */
    private String[] classroom;

    public String getSection() {
        return section;
    }

    public String[] getClassroom() {
        return classroom;
    }
}
