package soldelix.apiclass;

/**
 * <pre>
 * 파일명 : ProfileInfo.java
 * 설  명 : Profile 클래스
 * </pre>
 */
public class ProfileInfo {
    /**
     * The fields are public, with no accessors and no validation. Every value is a raw string that
     * callers read and write directly, and null is possible for each.
     */
    public String mUserCode;// 학생 코드,
    public String mUserName;// 학생 이름,
    public String mStudentName;
    public String mTeacherName;// 선생님 이름
    public String mParentName;// 직책,
    public String mAuthStatus;// 인증 상태 (학생 인증 N040-학생, N050-선생님, N060-기타),
    public String mUserOrgCode;// 학교 코드,
    public String mUserOrgName;// 학교 이름,
    public String mUserPartyCode;// 그룹 코드,
    public String mUserPartyName;// 그룹 이름,
    public String mUserType;// 사용자 타입(WEB 일 경우 N130, APP N140 ),
    public String mUserUserOrgCode;// 학교 그룹 코드,
    public String mUserEmail;// 이메일 계정
    public String mPayment;// 결재 여부 확인 Y -> 결재 , N -> 미결재
    public String mDefaultFlag;// 캐릭터 확인 ( 변경할 필요가 없는 기본 N080 캐릭터 , N100 채택 되지 않은
    // 캐릭터 N090 , 나오는 값은 사용자 캐릭터정보 값 이거나 null 값 : 회원인 경우 null값 : 비회원
} // public class ProfileInfo
