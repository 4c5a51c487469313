package soldelix.apiclass;

import java.io.Serializable;

/**
 * <pre>
 * 파일명 : ThemeCollectionClass
 * 설  명 : 종합테마 Api에서 사용하는 클래스
 *          종합 테마 컬렉션 클래스
 * </pre>
 */
public class ThemeCollectionClass implements Serializable {
    /**
     * Serializing this also serializes the three ThemeClass slots, which works because ThemeClass
     * is Serializable. Null slots are allowed.
     */
    private static final long serialVersionUID = 1L;
    private ThemeClass mThemeLeft;
    private ThemeClass mThemeCenter;
    private ThemeClass mThemeRight;

    /**
     * This leaves all three slots null.
     */
    public ThemeCollectionClass() {

    }

    public ThemeCollectionClass(ThemeClass themeLeft, ThemeClass themeCenter, ThemeClass themeRight) {
        mThemeLeft = themeLeft;
        mThemeCenter = themeCenter;
        mThemeRight = themeRight;
    }

    public ThemeClass getThemeLeft() {
        return mThemeLeft;
    }

    public ThemeClass getThemeCenter() {
        return mThemeCenter;
    }

    public ThemeClass getThemeRight() {
        return mThemeRight;
    }

    public void setThemeLeft(ThemeClass themeLeft) {
        this.mThemeLeft = themeLeft;
    }

    public void setThemeCenter(ThemeClass mThemeCenter) {
        this.mThemeCenter = mThemeCenter;
    }

    public void setThemeRight(ThemeClass mThemeRight) {
        this.mThemeRight = mThemeRight;
    }

    /**
     * <pre>
     * 설  명 : 현재 컬렉션 객체를 그대로 반환
     * </pre>
     */
    public ThemeCollectionClass getThemeList() {
        // This returns this same object, not a copy, so callers share its three slots.
        return this;
    } // ThemeCollectionClass getThemeList()
}
