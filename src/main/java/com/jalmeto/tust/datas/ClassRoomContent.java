package com.jalmeto.tust.datas;

/**
 * One section of a campus (Gson): {"section": "...", "classroom": ["...", ...]}.
 */
public class ClassRoomContent {
    private String section;
    private String[] classroom;

    public String getSection() {
        return section;
    }

    public String[] getClassroom() {
        return classroom;
    }
}
