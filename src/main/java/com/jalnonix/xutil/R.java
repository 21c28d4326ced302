package com.jalnonix.xutil;

public final class R {
    public static final class anim {
        public static final int x_push_bottom_in=0x7f040008;
        public static final int x_push_bottom_out=0x7f040009;
        public static final int x_slide_left_in=0x7f04000a;
        public static final int x_slide_left_out=0x7f04000b;
        public static final int x_slide_right_in=0x7f04000c;
        public static final int x_slide_right_out=0x7f04000d;
    }

    public static final class attr {
        public static final int absListViewStyle=0x7f01000a;
        public static final int accessibilityFocusable=0x7f010052;
        public static final int addStatesFromChildren=0x7f01005a;
        public static final int alpha=0x7f010042;
        public static final int alwaysDrawnWithCache=0x7f010059;
        public static final int animat_id=0x7f010002;
        public static final int animateLayoutChanges=0x7f010053;
        public static final int animationCache=0x7f010057;
        public static final int border_color=0x7f010001;
        public static final int border_width=0x7f010000;
        public static final int cacheColorHint=0x7f010063;
        public static final int choiceMode=0x7f010066;
        public static final int clickable=0x7f010034;
        public static final int clipChildren=0x7f010054;
        public static final int clipToPadding=0x7f010055;
        public static final int contentDescription=0x7f01003f;
        public static final int descendantFocusability=0x7f01005b;
        public static final int dividerHeight=0x7f010068;
        public static final int drag_edge=0x7f010006;
        public static final int drawSelectorOnTop=0x7f01005e;
        public static final int drawingCacheQuality=0x7f010038;
        public static final int duplicateParentState=0x7f01003a;
        public static final int fadeScrollbars=0x7f010022;
        public static final int fadingEdge=0x7f01002c;
        public static final int fadingEdgeLength=0x7f01002e;
        public static final int fastScrollAlwaysVisible=0x7f010067;
        public static final int fastScrollEnabled=0x7f010064;
        public static final int filterTouchesWhenObscured=0x7f010037;
        public static final int fitsSystemWindows=0x7f01001e;
        public static final int focus_fail_id=0x7f010005;
        public static final int focus_focusing_id=0x7f010003;
        public static final int focus_success_id=0x7f010004;
        public static final int focusable=0x7f01001b;
        public static final int focusableInTouchMode=0x7f01001c;
        public static final int footerDividersEnabled=0x7f01006a;
        public static final int hapticFeedbackEnabled=0x7f01003e;
        public static final int headerDividersEnabled=0x7f010069;
        public static final int horizontalSwipeOffset=0x7f010007;
        public static final int id=0x7f010010;
        public static final int importantForAccessibility=0x7f010051;
        public static final int isScrollContainer=0x7f010021;
        public static final int keepScreenOn=0x7f010039;
        public static final int layerType=0x7f01004d;
        public static final int layoutAnimation=0x7f010056;
        public static final int layoutDirection=0x7f01004e;
        public static final int listSelector=0x7f01005d;
        public static final int listViewStyle=0x7f01000b;
        public static final int longClickable=0x7f010035;
        public static final int minHeight=0x7f01003b;
        public static final int minWidth=0x7f01003c;
        public static final int nextFocusDown=0x7f010032;
        public static final int nextFocusForward=0x7f010033;
        public static final int nextFocusLeft=0x7f01002f;
        public static final int nextFocusRight=0x7f010030;
        public static final int nextFocusUp=0x7f010031;
        public static final int onClick=0x7f010040;
        public static final int overScrollFooter=0x7f01006c;
        public static final int overScrollHeader=0x7f01006b;
        public static final int overScrollMode=0x7f010041;
        public static final int padding=0x7f010014;
        public static final int paddingBottom=0x7f010018;
        public static final int paddingEnd=0x7f01001a;
        public static final int paddingLeft=0x7f010015;
        public static final int paddingRight=0x7f010017;
        public static final int paddingStart=0x7f010019;
        public static final int paddingTop=0x7f010016;
        public static final int persistentDrawingCache=0x7f010058;
        public static final int plaColumnNumber=0x7f01000c;
        public static final int plaColumnPaddingLeft=0x7f01000e;
        public static final int plaColumnPaddingRight=0x7f01000f;
        public static final int plaLandscapeColumnNumber=0x7f01000d;
        public static final int requiresFadingEdge=0x7f01002d;
        public static final int rotation=0x7f010047;
        public static final int rotationX=0x7f010048;
        public static final int rotationY=0x7f010049;
        public static final int saveEnabled=0x7f010036;
        public static final int scaleX=0x7f01004a;
        public static final int scaleY=0x7f01004b;
        public static final int scrollX=0x7f010012;
        public static final int scrollY=0x7f010013;
        public static final int scrollbarAlwaysDrawHorizontalTrack=0x7f01002a;
        public static final int scrollbarAlwaysDrawVerticalTrack=0x7f01002b;
        public static final int scrollbarDefaultDelayBeforeFade=0x7f010024;
        public static final int scrollbarFadeDuration=0x7f010023;
        public static final int scrollbarSize=0x7f010025;
        public static final int scrollbarStyle=0x7f010020;
        public static final int scrollbarThumbHorizontal=0x7f010026;
        public static final int scrollbarThumbVertical=0x7f010027;
        public static final int scrollbarTrackHorizontal=0x7f010028;
        public static final int scrollbarTrackVertical=0x7f010029;
        public static final int scrollbars=0x7f01001f;
        public static final int scrollingCache=0x7f010060;
        public static final int show_mode=0x7f010009;
        public static final int smoothScrollbar=0x7f010065;
        public static final int soundEffectsEnabled=0x7f01003d;
        public static final int splitMotionEvents=0x7f01005c;
        public static final int stackFromBottom=0x7f01005f;
        public static final int tag=0x7f010011;
        public static final int textAlignment=0x7f010050;
        public static final int textDirection=0x7f01004f;
        public static final int textFilterEnabled=0x7f010061;
        public static final int transcriptMode=0x7f010062;
        public static final int transformPivotX=0x7f010045;
        public static final int transformPivotY=0x7f010046;
        public static final int translationX=0x7f010043;
        public static final int translationY=0x7f010044;
        public static final int verticalScrollbarPosition=0x7f01004c;
        public static final int verticalSwipeOffset=0x7f010008;
        public static final int visibility=0x7f01001d;
    }

    public static final class color {
        public static final int x_black_color=0x7f050002;
        public static final int x_disabled_color=0x7f050005;
        public static final int x_input_text_color=0x7f050004;
        public static final int x_line_color=0x7f050003;
        public static final int x_transparent_color=0x7f050000;
        public static final int x_white_color=0x7f050001;
    }

    public static final class dimen {
        public static final int x_bar_height=0x7f060003;
        public static final int x_btn_height=0x7f060005;
        public static final int x_line=0x7f060004;
        public static final int x_line_height=0x7f060002;
        public static final int x_text_big=0x7f06000a;
        public static final int x_text_small=0x7f06000b;
        public static final int x_text_xlarge=0x7f060006;
        public static final int x_text_xsmall=0x7f06000c;
        public static final int x_text_xxlarge=0x7f060007;
        public static final int x_text_xxsmall=0x7f06000d;
        public static final int x_text_xxxlarge=0x7f060008;
        public static final int x_title=0x7f060009;
        public static final int x_view_padding=0x7f060001;
        public static final int x_view_top_margin=0x7f060000;
    }

    public static final class drawable {
        public static final int ic_launcher=0x7f020029;
        public static final int wheel_bg=0x7f020064;
        public static final int wheel_val=0x7f020065;
        public static final int x_bg_corners=0x7f020066;
        public static final int x_box_bottom_white_corners=0x7f020067;
        public static final int x_box_top_white_corners=0x7f020068;
        public static final int x_default100=0x7f020069;
        public static final int x_del_upload=0x7f02006a;
        public static final int x_exclamation=0x7f02006b;
        public static final int x_listview_arrow=0x7f02006c;
        public static final int x_plugin_camera_choosed=0x7f02006d;
        public static final int x_start_dot=0x7f02006e;
        public static final int x_start_dot_press=0x7f02006f;
        public static final int x_title_bar_bg=0x7f020070;
        public static final int z_load_bg=0x7f020076;
    }

    public static final class id {
        public static final int afterDescendants=0x7f09002d;
        public static final int album_cancel_btn=0x7f090155;
        public static final int album_complete_btn=0x7f090156;
        public static final int album_grid=0x7f090157;
        public static final int album_item_image_view=0x7f090152;
        public static final int album_item_selected_img=0x7f090153;
        public static final int album_topbar=0x7f090154;
        public static final int all=0x7f09002a;
        public static final int always=0x7f090016;
        public static final int alwaysScroll=0x7f090030;
        public static final int animation=0x7f09002b;
        public static final int anyRtl=0x7f090020;
        public static final int auto=0x7f090013;
        public static final int beforeDescendants=0x7f09002e;
        public static final int blocksDescendants=0x7f09002f;
        public static final int bottom=0x7f090003;
        public static final int cancelBtn=0x7f090141;
        public static final int center=0x7f090022;
        public static final int defaultPosition=0x7f090019;
        public static final int disabled=0x7f090031;
        public static final int firstStrong=0x7f090021;
        public static final int gone=0x7f090009;
        public static final int gravity=0x7f090023;
        public static final int hardware=0x7f09001a;
        public static final int high=0x7f090014;
        public static final int horizontal=0x7f09000c;
        public static final int ifContentScrolls=0x7f090017;
        public static final int inherit=0x7f09001c;
        public static final int insideInset=0x7f09000f;
        public static final int insideOverlay=0x7f090010;
        public static final int invisible=0x7f09000a;
        public static final int lay_down=0x7f090007;
        public static final int left=0x7f090004;
        public static final int locale=0x7f09001d;
        public static final int low=0x7f090015;
        public static final int ltr=0x7f09001e;
        public static final int multipleChoice=0x7f090033;
        public static final int multipleChoiceModal=0x7f090034;
        public static final int never=0x7f090018;
        public static final int no=0x7f090028;
        public static final int none=0x7f09000d;
        public static final int normal=0x7f090032;
        public static final int notification_large_icon=0x7f090164;
        public static final int notification_small_icon=0x7f090167;
        public static final int notification_text=0x7f090166;
        public static final int notification_title=0x7f090165;
        public static final int option_cancel_btn=0x7f09016b;
        public static final int option_first_btn=0x7f090169;
        public static final int option_sencond_btn=0x7f09016a;
        public static final int option_title_btn=0x7f090168;
        public static final int outsideInset=0x7f090011;
        public static final int outsideOverlay=0x7f090012;
        public static final int pickPhotoBtn=0x7f090159;
        public static final int pop_layout=0x7f09013d;
        public static final int pull_out=0x7f090008;
        public static final int right=0x7f090005;
        public static final int rtl=0x7f09001f;
        public static final int scrolling=0x7f09002c;
        public static final int singleChoice=0x7f090035;
        public static final int software=0x7f09001b;
        public static final int takePhotoBtn=0x7f090158;
        public static final int textEnd=0x7f090024;
        public static final int textStart=0x7f090025;
        public static final int top=0x7f090006;
        public static final int vertical=0x7f09000e;
        public static final int viewEnd=0x7f090026;
        public static final int viewStart=0x7f090027;
        public static final int visible=0x7f09000b;
        public static final int x_dialog_tipTextView=0x7f090163;
        public static final int x_dialog_view=0x7f090161;
        public static final int x_loadingbar=0x7f090162;
        public static final int xlistview_footer_content=0x7f09015a;
        public static final int xlistview_footer_hint_textview=0x7f09015c;
        public static final int xlistview_footer_progressbar=0x7f09015b;
        public static final int xlistview_header_arrow=0x7f09015f;
        public static final int xlistview_header_content=0x7f09015d;
        public static final int xlistview_header_hint_textview=0x7f09015e;
        public static final int xlistview_header_progressbar=0x7f090160;
        public static final int yes=0x7f090029;
    }

    public static final class layout {
        public static final int x_album_item_imageview=0x7f030034;
        public static final int x_album_layout=0x7f030035;
        public static final int x_layout_dialog_pic=0x7f030036;
        public static final int x_listview_footer=0x7f030037;
        public static final int x_listview_header=0x7f030038;
        public static final int x_loading_view=0x7f030039;
        public static final int x_notification_view=0x7f03003a;
        public static final int x_options_action_layout=0x7f03003b;
    }

    public static final class string {
        public static final int x_app_name=0x7f080000;
        public static final int x_cancel=0x7f080005;
        public static final int x_complete_text=0x7f08000b;
        public static final int x_feedback=0x7f08000c;
        public static final int x_input_feedback=0x7f08000d;
        public static final int x_loading_text=0x7f080001;
        public static final int x_max_number=0x7f08000e;
        public static final int x_no_net_work=0x7f080007;
        public static final int x_ok=0x7f080006;
        public static final int x_options_text=0x7f080002;
        public static final int x_pickPhotoBtn_text=0x7f080004;
        public static final int x_pull_to_loadmore=0x7f080009;
        public static final int x_pull_to_refresh=0x7f080008;
        public static final int x_selphoto_title=0x7f08000a;
        public static final int x_submit_btn=0x7f08000f;
        public static final int x_takePhotoBtn_text=0x7f080003;
        public static final int xlistview_footer_hint_normal=0x7f080010;
        public static final int xlistview_footer_hint_ready=0x7f080011;
        public static final int xlistview_header_hint_loading=0x7f080015;
        public static final int xlistview_header_hint_normal=0x7f080014;
        public static final int xlistview_header_hint_ready=0x7f080013;
        public static final int xlistview_header_last_time=0x7f080012;
    }

    public static final class style {
        public static final int AppBaseTheme=0x7f070007;
        public static final int ptr_arrow=0x7f070002;
        public static final int ptr_header=0x7f070001;
        public static final int ptr_headerContainer=0x7f070000;
        public static final int ptr_last_updated=0x7f070006;
        public static final int ptr_spinner=0x7f070003;
        public static final int ptr_text=0x7f070005;
        public static final int ptr_textwrapper=0x7f070004;
        public static final int x_PopupAnimation=0x7f070009;
        public static final int x_dialog=0x7f07000a;
        public static final int x_dialogTransparent=0x7f07000b;
        public static final int x_loading_dialog=0x7f070008;
    }

    public static final class styleable {
        public static final int AbsListView_cacheColorHint=0x00000006;
        public static final int AbsListView_choiceMode=0x00000009;
        public static final int AbsListView_drawSelectorOnTop=0x00000001;
        public static final int AbsListView_fastScrollAlwaysVisible=0x0000000a;
        public static final int AbsListView_fastScrollEnabled=0x00000007;
        public static final int AbsListView_listSelector=0x00000000;
        public static final int AbsListView_scrollingCache=0x00000003;
        public static final int AbsListView_smoothScrollbar=0x00000008;
        public static final int AbsListView_stackFromBottom=0x00000002;
        public static final int AbsListView_textFilterEnabled=0x00000004;
        public static final int AbsListView_transcriptMode=0x00000005;
        public static final int CircleImageView_border_color=0x00000001;
        public static final int CircleImageView_border_width=0x00000000;
        public static final int FocusImageView_focus_fail_id=0x00000002;
        public static final int FocusImageView_focus_focusing_id=0x00000000;
        public static final int FocusImageView_focus_success_id=0x00000001;
        public static final int ListView_dividerHeight=0x00000000;
        public static final int ListView_footerDividersEnabled=0x00000002;
        public static final int ListView_headerDividersEnabled=0x00000001;
        public static final int ListView_overScrollFooter=0x00000004;
        public static final int ListView_overScrollHeader=0x00000003;
        public static final int PinterestLikeAdapterView_plaColumnNumber=0x00000000;
        public static final int PinterestLikeAdapterView_plaColumnPaddingLeft=0x00000002;
        public static final int PinterestLikeAdapterView_plaColumnPaddingRight=0x00000003;
        public static final int PinterestLikeAdapterView_plaLandscapeColumnNumber=0x00000001;
        public static final int TempImageView_animat_id=0x00000000;
        public static final int ViewGroup_addStatesFromChildren=0x00000007;
        public static final int ViewGroup_alwaysDrawnWithCache=0x00000006;
        public static final int ViewGroup_animateLayoutChanges=0x00000000;
        public static final int ViewGroup_animationCache=0x00000004;
        public static final int ViewGroup_clipChildren=0x00000001;
        public static final int ViewGroup_clipToPadding=0x00000002;
        public static final int ViewGroup_descendantFocusability=0x00000008;
        public static final int ViewGroup_layoutAnimation=0x00000003;
        public static final int ViewGroup_persistentDrawingCache=0x00000005;
        public static final int ViewGroup_splitMotionEvents=0x00000009;
        public static final int View_accessibilityFocusable=0x00000042;
        public static final int View_alpha=0x00000032;
        public static final int View_clickable=0x00000024;
        public static final int View_contentDescription=0x0000002f;
        public static final int View_drawingCacheQuality=0x00000028;
        public static final int View_duplicateParentState=0x0000002a;
        public static final int View_fadeScrollbars=0x00000012;
        public static final int View_fadingEdge=0x0000001c;
        public static final int View_fadingEdgeLength=0x0000001e;
        public static final int View_filterTouchesWhenObscured=0x00000027;
        public static final int View_fitsSystemWindows=0x0000000e;
        public static final int View_focusable=0x0000000b;
        public static final int View_focusableInTouchMode=0x0000000c;
        public static final int View_hapticFeedbackEnabled=0x0000002e;
        public static final int View_id=0x00000000;
        public static final int View_importantForAccessibility=0x00000041;
        public static final int View_isScrollContainer=0x00000011;
        public static final int View_keepScreenOn=0x00000029;
        public static final int View_layerType=0x0000003d;
        public static final int View_layoutDirection=0x0000003e;
        public static final int View_longClickable=0x00000025;
        public static final int View_minHeight=0x0000002b;
        public static final int View_minWidth=0x0000002c;
        public static final int View_nextFocusDown=0x00000022;
        public static final int View_nextFocusForward=0x00000023;
        public static final int View_nextFocusLeft=0x0000001f;
        public static final int View_nextFocusRight=0x00000020;
        public static final int View_nextFocusUp=0x00000021;
        public static final int View_onClick=0x00000030;
        public static final int View_overScrollMode=0x00000031;
        public static final int View_padding=0x00000004;
        public static final int View_paddingBottom=0x00000008;
        public static final int View_paddingEnd=0x0000000a;
        public static final int View_paddingLeft=0x00000005;
        public static final int View_paddingRight=0x00000007;
        public static final int View_paddingStart=0x00000009;
        public static final int View_paddingTop=0x00000006;
        public static final int View_requiresFadingEdge=0x0000001d;
        public static final int View_rotation=0x00000037;
        public static final int View_rotationX=0x00000038;
        public static final int View_rotationY=0x00000039;
        public static final int View_saveEnabled=0x00000026;
        public static final int View_scaleX=0x0000003a;
        public static final int View_scaleY=0x0000003b;
        public static final int View_scrollX=0x00000002;
        public static final int View_scrollY=0x00000003;
        public static final int View_scrollbarAlwaysDrawHorizontalTrack=0x0000001a;
        public static final int View_scrollbarAlwaysDrawVerticalTrack=0x0000001b;
        public static final int View_scrollbarDefaultDelayBeforeFade=0x00000014;
        public static final int View_scrollbarFadeDuration=0x00000013;
        public static final int View_scrollbarSize=0x00000015;
        public static final int View_scrollbarStyle=0x00000010;
        public static final int View_scrollbarThumbHorizontal=0x00000016;
        public static final int View_scrollbarThumbVertical=0x00000017;
        public static final int View_scrollbarTrackHorizontal=0x00000018;
        public static final int View_scrollbarTrackVertical=0x00000019;
        public static final int View_scrollbars=0x0000000f;
        public static final int View_soundEffectsEnabled=0x0000002d;
        public static final int View_tag=0x00000001;
        public static final int View_textAlignment=0x00000040;
        public static final int View_textDirection=0x0000003f;
        public static final int View_transformPivotX=0x00000035;
        public static final int View_transformPivotY=0x00000036;
        public static final int View_translationX=0x00000033;
        public static final int View_translationY=0x00000034;
        public static final int View_verticalScrollbarPosition=0x0000003c;
        public static final int View_visibility=0x0000000d;
        public static final int ZSwipeItem_drag_edge=0x00000000;
        public static final int ZSwipeItem_horizontalSwipeOffset=0x00000001;
        public static final int ZSwipeItem_show_mode=0x00000003;
        public static final int ZSwipeItem_verticalSwipeOffset=0x00000002;
        public static final int[] AbsListView=new int[]{
        R.attr.listSelector, R.attr.drawSelectorOnTop, R.attr.stackFromBottom,
        R.attr.scrollingCache, R.attr.textFilterEnabled, R.attr.transcriptMode,
        R.attr.cacheColorHint, R.attr.fastScrollEnabled, R.attr.smoothScrollbar,
        R.attr.choiceMode, R.attr.fastScrollAlwaysVisible};
        public static final int[] CircleImageView=new int[]{
        R.attr.border_width, R.attr.border_color};
        public static final int[] FocusImageView=new int[]{
        R.attr.focus_focusing_id, R.attr.focus_success_id, R.attr.focus_fail_id};
        public static final int[] ListView=new int[]{
        R.attr.dividerHeight, R.attr.headerDividersEnabled, R.attr.footerDividersEnabled,
        R.attr.overScrollHeader, R.attr.overScrollFooter};
        public static final int[] PinterestLikeAdapterView=new int[]{
        R.attr.plaColumnNumber, R.attr.plaLandscapeColumnNumber, R.attr.plaColumnPaddingLeft,
        R.attr.plaColumnPaddingRight};
        public static final int[] TempImageView=new int[]{
        R.attr.animat_id};
        public static final int[] View=new int[]{
        R.attr.id, R.attr.tag, R.attr.scrollX,
        R.attr.scrollY, R.attr.padding, R.attr.paddingLeft,
        R.attr.paddingTop, R.attr.paddingRight, R.attr.paddingBottom,
        R.attr.paddingStart, R.attr.paddingEnd, R.attr.focusable,
        R.attr.focusableInTouchMode, R.attr.visibility, R.attr.fitsSystemWindows,
        R.attr.scrollbars, R.attr.scrollbarStyle, R.attr.isScrollContainer,
        R.attr.fadeScrollbars, R.attr.scrollbarFadeDuration, R.attr.scrollbarDefaultDelayBeforeFade,
        R.attr.scrollbarSize, R.attr.scrollbarThumbHorizontal, R.attr.scrollbarThumbVertical,
        R.attr.scrollbarTrackHorizontal, R.attr.scrollbarTrackVertical, R.attr.scrollbarAlwaysDrawHorizontalTrack,
        R.attr.scrollbarAlwaysDrawVerticalTrack, R.attr.fadingEdge, R.attr.requiresFadingEdge,
        R.attr.fadingEdgeLength, R.attr.nextFocusLeft, R.attr.nextFocusRight,
        R.attr.nextFocusUp, R.attr.nextFocusDown, R.attr.nextFocusForward,
        R.attr.clickable, R.attr.longClickable, R.attr.saveEnabled,
        R.attr.filterTouchesWhenObscured, R.attr.drawingCacheQuality, R.attr.keepScreenOn,
        R.attr.duplicateParentState, R.attr.minHeight, R.attr.minWidth,
        R.attr.soundEffectsEnabled, R.attr.hapticFeedbackEnabled, R.attr.contentDescription,
        R.attr.onClick, R.attr.overScrollMode, R.attr.alpha,
        R.attr.translationX, R.attr.translationY, R.attr.transformPivotX,
        R.attr.transformPivotY, R.attr.rotation, R.attr.rotationX,
        R.attr.rotationY, R.attr.scaleX, R.attr.scaleY,
        R.attr.verticalScrollbarPosition, R.attr.layerType, R.attr.layoutDirection,
        R.attr.textDirection, R.attr.textAlignment, R.attr.importantForAccessibility,
        R.attr.accessibilityFocusable};
        public static final int[] ViewGroup=new int[]{
        R.attr.animateLayoutChanges, R.attr.clipChildren, R.attr.clipToPadding,
        R.attr.layoutAnimation, R.attr.animationCache, R.attr.persistentDrawingCache,
        R.attr.alwaysDrawnWithCache, R.attr.addStatesFromChildren, R.attr.descendantFocusability,
        R.attr.splitMotionEvents};
        public static final int[] ZSwipeItem=new int[]{
        R.attr.drag_edge, R.attr.horizontalSwipeOffset, R.attr.verticalSwipeOffset,
        R.attr.show_mode};
    }

}
