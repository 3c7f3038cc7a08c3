package com.zalradex.crossstitch.fragment;

/**
 * The pages MainActivity's left menu switches between, by menu index: the main page, my works and
 * the finished pictures.
 */
public class FragmentHelper {

    /**
     * Fragment tags, indexed by menu index; index 0 is the MainFragment.
     */
    public static final String[] FRAGMENT_NAMES = {"main_fragment", "my_work_fragment", "fin_pics_fragment"};

    /**
     * The menu indices of the pages, each an index into FRAGMENT_NAMES.
     */
    public static final int[] FRAGMENT_TYPES = {0, 1, 2};

    /**
     * A new fragment for the menu index.
     */
    public static BaseFragment getFragmentByType(int menuIndex) {
        // Any other index, including a negative one, gives the MainFragment.
        switch (menuIndex) {
            case 1:
                return new MyWorkFragment();
            case 2:
                return new FinPicsFragment();
            default:
                return new MainFragment();
        }
    }
}
