package com.dorrenia.sdk;

public final class R {
  public static final class anim {
    public static final int popup_hide=0x7f040000;
    public static final int popup_show=0x7f040001;
    public static final int push_hide=0x7f040002;
    public static final int push_show=0x7f040003;
  }
  public static final class layout {
    public static final int activity_browser=0x7f030000;
    public static final int button_close=0x7f030001;
    public static final int fragment_reward=0x7f030002;
  }
  public static final class id {
    public static final int buttonClose=0x7f080003;
    public static final int closeModal=0x7f080005;
    public static final int layoutBrowser=0x7f080000;
    public static final int layoutButton=0x7f080002;
    public static final int linearLayoutButton=0x7f080001;
    public static final int webView=0x7f080004;
  }
  public static final class xml {
    public static final int config=0x7f050000;
  }
  public static final class string {
    public static final int action_settings=0x7f060008;
    public static final int activity_name=0x7f060002;
    public static final int app_name=0x7f060003;
    public static final int button_close_modal=0x7f060009;
    public static final int hello_world=0x7f060007;
    public static final int launcher_name=0x7f060001;
    public static final int lib_name=0x7f060000;
    public static final int signin_dorrenia=0x7f060005;
    public static final int title_activity_browser=0x7f060006;
    public static final int welcome_user=0x7f060004;
  }
  public static final class style {
    public static final int AnimationModal=0x7f070000;
    public static final int AnimationPush=0x7f070001;
  }
  public static final class drawable {
    public static final int app_icon=0x7f020000;
    public static final int hdpi_portrait=0x7f020001;
    public static final int ic_launcher=0x7f020002;
    public static final int icon=0x7f020003;
    public static final int joy_button_login=0x7f020004;
    public static final int screen=0x7f020005;
  }
  public static final class attr {
  }
}
