package selection;

import java.io.Serializable;

/** Extra detail of a selection entry; the settings screen sets none. */
public final class SettingsDetail implements Serializable {
}
