/*
 * Holds a teacher's name and the code and name of the teacher's school and group as five strings.
 * Each has a plain getter and setter that store the value unchanged.
 */
package soldelix.apiclass;

public class TeacherOrgClass {
    // teacherOrgCode	선생님 소속 학교 코드
    // teacherOrgName	선생님 소속 학교 이름
    // teacherPartyCode	선생님 소속 그룹 코드
    // teacherPartyName	선생님 소속 그룹 이름
    private String mTeacherOrgCode;
    private String mTeacherOrgName;
    private String mTeacherPartyCode;
    private String mTeacherPartyName;
    /**
     * Not covered by the field notes above. Like the other fields, it stays null until
     * setTeacherName is called, since no constructor fills it.
     */
    private String mTeacherName;

    public String getTeacherOrgCode() {
        return mTeacherOrgCode;
    }

    public void setTeacherOrgCode(String teacherOrgCode) {
        this.mTeacherOrgCode = teacherOrgCode;
    }

    public String getTeacherOrgName() {
        return mTeacherOrgName;
    }

    public void setTeacherOrgName(String teacherOrgName) {
        this.mTeacherOrgName = teacherOrgName;
    }

    public String getTeacherPartyCode() {
        return mTeacherPartyCode;
    }

    public void setTeacherPartyCode(String teacherPartyCode) {
        this.mTeacherPartyCode = teacherPartyCode;
    }

    public String getTeacherPartyName() {
        return mTeacherPartyName;
    }

    public void setTeacherPartyName(String teacherPartyName) {
        this.mTeacherPartyName = teacherPartyName;
    }

    public String getTeacherName() {
        return mTeacherName;
    }

    public void setTeacherName(String teacherName) {
        this.mTeacherName = teacherName;
    }
}
