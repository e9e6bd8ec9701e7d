/*
 * Maps each field name to a fixed int, and the values rise down the list from 2131034112 to
 * 2131034127, so no two fields share one. Every field but night_mode_value_default is a
 * compile-time constant that Java copies into the classes reading it.
 */
package app.res;

public final class BoolResources {
  public static final int abc_action_bar_embed_tabs = 2131034112;

  public static final int abc_allow_stacked_button_bar = 2131034113;

  public static final int abc_config_actionMenuItemAllCaps = 2131034114;

  public static final int config_materialPreferenceIconSpaceReserved = 2131034115;

  public static final int count_line_breaks_value_default = 2131034116;

  public static final int count_space_and_tabs_value_default = 2131034117;

  public static final int enable_system_alarm_service_default = 2131034118;

  public static final int enable_system_job_service_default = 2131034119;

  public static final int manuscript_paper_conversion_value_default = 2131034120;

  public static final int mtrl_btn_textappearance_all_caps = 2131034121;

  /**
   * With no initializer this field is not a constant expression: it cannot be a switch case label,
   * and reading it runs the static block, which sets 2131034122, first.
   */
  public static final int night_mode_value_default;

  public static final int ruled_lines_value_default = 2131034123;

  public static final int windowLightNavigationBar = 2131034125;

  public static final int windowLightStatusBar = 2131034126;

  public static final int workmanager_test_configuration = 2131034127;

  static {
    night_mode_value_default = 2131034122;
  }
}
