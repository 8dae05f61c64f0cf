package com.obvaria.workmanager.pingsender;

public final class R {
  private R() {
  }

  public static final class bool {
    private bool() {
    }

    public static int enable_system_alarm_service_default = 0x7f040003;

    public static int enable_system_foreground_service_default = 0x7f040004;

    public static int enable_system_job_service_default = 0x7f040005;

    public static int workmanager_test_configuration = 0x7f040016;
  }

  public static final class string {
    private string() {
    }

    public static int androidx_startup = 0x7f100026;
  }
}
