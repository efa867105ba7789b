package com.misarel.hei.base.ops;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int SpinKitViewStyle = 2130837504;
  }

  public static final class id {
    private id() {}

    public static final int he_view_loading = 2131165326;
  }

  public static final class layout {
    private layout() {}

    public static final int misarel_view_loading = 2131296287;
  }

  public static final class style {
    private style() {}

    public static final int SpinKitView = 2131558593;
  }
}
