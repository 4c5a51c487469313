/*
 * Holds one theme's seven string attributes and implements Serializable so instances can be
 * written with Java object serialization. Either constructor fills the fields, and plain getters
 * and setters then read and change them. getThemeList returns the same instance rather than a
 * copy.
 */
package soldelix.apiclass;

import java.io.Serializable;

/**
 * <pre>
 * 파일명 : ThemeClass
 * 설  명 : Theme API를 쉽게 이용하기 위한 클래스 리턴 정보
 *          band 클래스가 Theme 객체를 가지고 있음.
 * </pre>
 */
public class ThemeClass implements Serializable {
    /**
     * Java serialization checks this value when reading back. A stream written under a different
     * value is rejected with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String mThemeCode;
    private String mCatCode;
    private String mThemeName;
    private String mThemeDesc;
    private String mThemeThumb;
    private String mThemeLevel;

    private String mThemeType;// 종합 테마 거리에서 사용
    // (N030:종합,N180:가로크게,N190:세로 그룹)

    public ThemeClass() {
        // Sets six fields to null through their setters. mThemeType is not touched and keeps
        // Java's default of null.
        setThemeCode(null);
        setCatCode(null);
        setThemeName(null);
        setThemeDesc(null);
        setThemeThumb(null);
        setThemeLevel(null);
    }

    /**
     * Parameter order differs from field order: the category code comes first and the theme code
     * second. For example, new ThemeClass("C", "T", ...) yields getCatCode() "C" and
     * getThemeCode() "T".
     */
    public ThemeClass(String mCategoryCode, String mThemeCode, String mThemeName, String mThemeDesc,
            String mThemeThumb, String mThemeLevel, String mThemeType) {
        this.mCatCode = mCategoryCode;
        this.mThemeCode = mThemeCode;
        this.mThemeName = mThemeName;
        this.mThemeDesc = mThemeDesc;
        this.mThemeThumb = mThemeThumb;
        this.mThemeLevel = mThemeLevel;

        this.mThemeType = mThemeType;
    }

    public String getThemeCode() {
        return mThemeCode;
    }

    public void setThemeCode(String themeCode) {
        mThemeCode = themeCode;
    }

    public String getCatCode() {
        return mCatCode;
    }

    public void setCatCode(String catCode) {
        mCatCode = catCode;
    }

    public String getThemeName() {
        return mThemeName;
    }

    public void setThemeName(String themeName) {
        mThemeName = themeName;
    }

    public String getThemeDesc() {
        return mThemeDesc;
    }

    public void setThemeDesc(String themeDesc) {
        mThemeDesc = themeDesc;
    }

    public String getThemeThumb() {
        return mThemeThumb;
    }

    public void setThemeThumb(String themeThumb) {
        mThemeThumb = themeThumb;
    }

    public String getThemeLevel() {
        return mThemeLevel;
    }

    public void setThemeLevel(String themeLevel) {
        mThemeLevel = themeLevel;
    }

    public String getThemeType() {
        return mThemeType;
    }

    public void setThemeType(String themeType) {
        mThemeType = themeType;
    }

    /**
     * <pre>
     * 설  명 : 현재 객체를 그대로 반환
     * </pre>
     */
    public ThemeClass getThemeList() {
        // Returns this, so changes made through the result also change the original object.
        return this;
    } // ThemeClass getThemeList()
}
