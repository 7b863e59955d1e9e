package com.peldenex.oneschoolteacher.menudrawerlayout;

/**
 * One class of the teacher's, as GET /api/school-teacher/classes sends it.
 */
public class ModelApiLopHoc {
    private Long id;
    private String className;
    private boolean master;
    private long groupId;

    public Long getId() {
        return id;
    }

    public String getClassName() {
        return className;
    }

    public boolean isMaster() {
        return master;
    }

    public long getGroupId() {
        return groupId;
    }
}
