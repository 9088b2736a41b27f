package androidx.recyclerview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int fastScrollEnabled = 2130968796;
        public static final int fastScrollHorizontalThumbDrawable = 2130968797;
        public static final int fastScrollHorizontalTrackDrawable = 2130968798;
        public static final int fastScrollVerticalThumbDrawable = 2130968799;
        public static final int fastScrollVerticalTrackDrawable = 2130968800;
        public static final int layoutManager = 2130968873;
        public static final int recyclerViewStyle = 2130969071;
        public static final int reverseLayout = 2130969076;
        public static final int spanCount = 2130969102;
        public static final int stackFromEnd = 2130969113;

        private attr() {
        }
    }

    public static final class dimen {
        public static final int fastscroll_default_thickness = 2131165278;
        public static final int fastscroll_margin = 2131165279;
        public static final int fastscroll_minimum_range = 2131165280;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165288;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165289;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165290;

        private dimen() {
        }
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation = 2131362043;

        private id() {
        }
    }

    public static final class styleable {
        public static final int RecyclerView_android_clipToPadding;
        public static final int RecyclerView_android_descendantFocusability;
        public static final int RecyclerView_android_orientation;
        public static final int RecyclerView_fastScrollEnabled;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable;
        public static final int RecyclerView_layoutManager;
        public static final int RecyclerView_reverseLayout;
        public static final int RecyclerView_spanCount;
        public static final int RecyclerView_stackFromEnd;
        public static final int[] RecyclerView = {16842948, 16842987, 16842993, 2130968796, 2130968797, 2130968798, 2130968799, 2130968800, 2130968873, 2130969076, 2130969102, 2130969113};

        static {
            RecyclerView_android_clipToPadding = 1;
            RecyclerView_android_descendantFocusability = 2;
            RecyclerView_android_orientation = 0;
            RecyclerView_fastScrollEnabled = 3;
            RecyclerView_fastScrollHorizontalThumbDrawable = 4;
            RecyclerView_fastScrollHorizontalTrackDrawable = 5;
            RecyclerView_fastScrollVerticalThumbDrawable = 6;
            RecyclerView_fastScrollVerticalTrackDrawable = 7;
            RecyclerView_layoutManager = 8;
            RecyclerView_reverseLayout = 9;
            RecyclerView_spanCount = 10;
            RecyclerView_stackFromEnd = 11;
        }

        private styleable() {
        }
    }
}
