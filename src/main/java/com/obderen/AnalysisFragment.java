/*
 * Base for fragments that show figures for one of four period tabs. Subclasses map each tab to
 * another int through rebindTabType, which is computed once in the constructor and read back with
 * getRebindTabType. They reload their data in updateData whenever setTabType accepts a tab.
 */
package com.obderen;

import android.support.annotation.IntDef;
import android.support.v4.util.ArrayMap;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public abstract class AnalysisFragment extends BaseFragment {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TAB_TYPE_TODAY, TAB_TYPE_YESTERDAY, TAB_TYPE_WEEK, TAB_TYPE_OTHER})
    public @interface TabType {
    }

    public static final int TAB_TYPE_TODAY = 0;
    public static final int TAB_TYPE_YESTERDAY = 1;
    public static final int TAB_TYPE_WEEK = 2;
    public static final int TAB_TYPE_OTHER = 3;

    @TabType
    private int mTabType = TAB_TYPE_TODAY;

    private Map<Integer, Integer> mRebindTabType = new ArrayMap<>(4);

    /**
     * rebindTabType runs during this constructor, before subclass fields are initialized, so
     * implementations must not depend on them.
     */
    public AnalysisFragment() {
        mRebindTabType.put(TAB_TYPE_TODAY, rebindTabType(TAB_TYPE_TODAY));
        mRebindTabType.put(TAB_TYPE_YESTERDAY, rebindTabType(TAB_TYPE_YESTERDAY));
        mRebindTabType.put(TAB_TYPE_WEEK, rebindTabType(TAB_TYPE_WEEK));
        mRebindTabType.put(TAB_TYPE_OTHER, rebindTabType(TAB_TYPE_OTHER));
    }

    /**
     * Ints other than the four constants are ignored; a valid one reloads data even when it equals
     * the current tab.
     */
    public void setTabType(@TabType int dateType) {
        if (dateType == TAB_TYPE_TODAY ||
                dateType == TAB_TYPE_YESTERDAY ||
                dateType == TAB_TYPE_WEEK ||
                dateType == TAB_TYPE_OTHER) {
            mTabType = dateType;

            updateData(mTabType);
        }
    }

    @TabType
    public int getTabType() {
        return mTabType;
    }

    public abstract int rebindTabType(@TabType int tabType);

    public abstract void updateData(@TabType int tabType);

    public int getRebindTabType(@TabType int tabType) {
        return mRebindTabType.get(tabType);
    }
}
