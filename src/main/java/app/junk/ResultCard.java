/*
 * Builds the state of one result-screen card: its type, a colour level, optional detail strings
 * and a visibility flag. The constructor fills these from values cached in preferences and from
 * thresholds in the ConfigUpdater app config, and treats a metric as 0 whenever the matching
 * BoostInfoProvider due-check returns true. refresh recomputes four of the types inside a Runnable
 * given to RxManager.execute, writes each new value back under the same preference key the
 * constructor reads, and then posts a CardEvent. Sorting goes through compareByLevel, which orders
 * by level and breaks ties at random.
 */
package app.junk;

import com.easy.clean.security.MainApp;
import com.easy.clean.security.feature.powerOptimize.data.BatteryInfo;
import com.easy.clean.security.feature.result.view.FunctionCardView.CardColor;
import com.easy.clean.security.model.CardType;
import com.easy.clean.security.util.TemperatureUtil;
import com.easy.common.config.ConfigUpdater;

import java.util.Random;

public class ResultCard implements Comparable {
  private CardType type;
  /**
   * Starts as BLUE; the constructor and refresh only ever assign RED, so once a card is RED it
   * stays RED for the life of the object.
   */
  private CardColor level = CardColor.BLUE;
  /**
   * Null unless a case sets it. The constructor always sets it for CPU, sets it for the other
   * metric cards only when their value is above 0, and never sets it for APP_MANAGER or BIG_FILE.
   */
  private String[] details;
  private boolean visible = true;

  @Override
  public int compareTo(Object o) {
    // The cast is unchecked, so comparing against anything that is not a ResultCard throws
    // ClassCastException.
    ResultCard item = (ResultCard) o;
    return compareByLevel(item);
  }

  /**
   * resultType matters only for APP_MANAGER and BIG_FILE, where the value 1 adds a second config
   * switch that must also be on for the card to stay visible.
   */
  public ResultCard(CardType type, int resultType) {

    this.type = type;
    switch (type) {
      case CPU:
      int cpuTemperature;
      // When cooling is due the temperature is forced to 0 and the cached value is ignored;
      // otherwise the cached value is used, falling back to 35 if none is stored.
      if (BoostInfoProvider.isCpuCoolDue()) {
          cpuTemperature = 0;
        } else {
          cpuTemperature = PrefUtils.getIntWithDefault("boost_info_cpu", 35);
        }
      // Unlike refresh, the constructor formats the temperature even when it is 0, so a CPU card
      // always has details here.
      details = new String[]{TemperatureUtil.format(cpuTemperature)};
      // RED once the temperature reaches the configured limit; for example, a limit of 45 with a
      // cached 50 turns the card RED, and a cached 44 leaves it BLUE.
      if (cpuTemperature >= ConfigUpdater.getInstance().getAppConfig().getResultCard().getCPUcooler_maxvalue()) {
        level = CardColor.RED;
      }
      if (!ConfigUpdater.getInstance().getAppConfig().getResultCard().isShow_CPUcooler_card()) {
        visible = false;
      }
      break;
      case JUNK:
      long junk;
        if (BoostInfoProvider.isJunkCleanDue()) {
          junk = 0;
        } else {
          junk = PrefUtils.getLongWithDefault("boost_info_junk", 0L);
        }
        if (junk > 0) {
          details = new String[]{FileSizeUtils.formatSize(junk)};
        }
        // The config limit is in megabytes and junk is in bytes, so a limit of 200 is compared as
        // 200 * 1024 * 1024 = 209,715,200 bytes.
        if (junk >=  ConfigUpdater.getInstance().getAppConfig().getResultCard().getJunkclean_maxvalue() * 1024 * 1024) {
          level = CardColor.RED;
        }
      if (!ConfigUpdater.getInstance().getAppConfig().getResultCard().isShow_junkclean_card()) {
        visible = false;
      }
      break;
      case POWER_BOOST:
      int count;
        if (BoostInfoProvider.isBoostDue()) {
          count = 0;
        } else {
          count = PrefUtils.getIntWithDefault("boost_info_super_boost", 0);
        }
        if (count > 0) {
          details = new String[]{String.valueOf(count)};
        }
        if (count >= ConfigUpdater.getInstance().getAppConfig().getResultCard().getPowerboost_maxvalue()) {
          level = CardColor.RED;
        }
      // POWER_BOOST is hidden whatever the config says, although its details and level are still
      // worked out above.
      visible = false;
      break;
      case PHONE_BOOST:
      int phoneBoost;
        if (BoostInfoProvider.isPhoneBoostDue()) {
          phoneBoost = 0;
        } else {
          phoneBoost = PrefUtils.getIntWithDefault("boost_info_phone_boost", 0);
        }
        if (phoneBoost > 0) {
          details = new String[]{String.valueOf(phoneBoost) + "%"};
        }
        if (phoneBoost >= ConfigUpdater.getInstance().getAppConfig().getResultCard().getPhoneboost_maxvalue()) {
          level = CardColor.RED;
        }
      if (!ConfigUpdater.getInstance().getAppConfig().getResultCard().isShow_phoneboost_card()) {
        visible = false;
      }
      break;
      case PHOTO_CLEANER:
      // Photo cleaning has no due-check: it adds the stored blurry and duplicate sizes, so 30 MB
      // plus 50 MB gives 80 MB to format and to test against the megabyte limit.
      long blurry = PrefUtils.getLongWithDefault("blurry_photo_size", 0L);
      long duplicate = PrefUtils.getLongWithDefault("duplicate_photo_size", 0L);
      long mo = blurry + duplicate;
        if (mo > 0) {
          details = new String[]{FileSizeUtils.formatSize(mo)};
        }
        if (mo >= ConfigUpdater.getInstance().getAppConfig().getResultCard().getPhotocleaner_maxvalue() * 1024 * 1024) {
          level = CardColor.RED;
        }

      if (!ConfigUpdater.getInstance().getAppConfig().getResultCard().isShow_photocleaner_card()) {
        visible = false;
      }
      break;
      case BATTERY:
      BatteryInfo chargerCard = MainApp.getBatteryInfo();
      // Reads the same boost_info_super_boost key that POWER_BOOST uses and that refresh rewrites
      // for POWER_BOOST.
      int number = PrefUtils.getIntWithDefault("boost_info_super_boost", 0);
        if (chargerCard != null) {
          // This local shadows the level field, which is why the assignment below must use
          // this.level.
          int level = chargerCard.getLevel();
          if (number > 0) {
            // Details hold two strings, the battery level and then the stored count, and are only
            // set when the count is above 0.
            details = new String[]{String.valueOf(chargerCard.getLevel()), String.valueOf(number)};
          }
          // Battery works in the opposite direction from the other cards: it turns RED at or below
          // the limit. A null BatteryInfo leaves the card BLUE with no details, and this case
          // never hides the card.
          if (level <= ConfigUpdater.getInstance().getAppConfig().getResultCard().getBattery_maxvalue()) {
            this.level = CardColor.RED;
          }
        }
      break;
      case APP_MANAGER:
      long amLastUseTime = PrefUtils.getLongWithDefault("am_last_use_time", 0L);
        // Compares the milliseconds since the app manager was last used with the limit in days
        // times 86,400,000; a limit of 3 turns the card RED after more than 259,200,000 ms. A
        // stored time of 0 makes the gap the whole epoch time, so the card is RED.
        if (System.currentTimeMillis() - amLastUseTime > ConfigUpdater.getInstance().getAppConfig().getResultCard().getApp_manager_maxvalue() * 86400000) {
          level = CardColor.RED;
        }
        // The global switch hides the card for every resultType; only resultType 1 also needs the
        // result-card switch to be on.
        if (!ConfigUpdater.getInstance().getAppConfig().getConsts().isShowAppManager()){
          visible = false;
        } else if (resultType == 1 && !ConfigUpdater.getInstance().getAppConfig().getResultCard().isShow_app_manager_card()){
          visible = false;
        }
      break;
      case BIG_FILE:
        // Same two-step visibility rule as APP_MANAGER, but both switches come from getConsts.
        if (!ConfigUpdater.getInstance().getAppConfig().getConsts().isShowBigFile()) {
          visible = false;
        } else if (resultType == 1 && !ConfigUpdater.getInstance().getAppConfig().getConsts().isShowBigFileResultCard()) {
          visible = false;
        }
      break;
      default:
      // Any other card type is hidden.
      visible = false;
      break;
    }
  }

  /**
   * Only JUNK, POWER_BOOST, CPU and PHONE_BOOST are recomputed; every other type does nothing. The
   * fields change inside the Runnable, so callers should read the new state after the CardEvent
   * arrives rather than right after this method returns.
   */
  public void refresh() {
    RxManager.execute(new Runnable() {
      @Override
      public void run() {
        switch (type) {
          case JUNK:
            long junk = BoostInfoProvider.isJunkCleanDue() ? 0 : BoostInfoProvider.getJunkSize();
            // Unlike the constructor, details is reset to null when the value drops to 0, so a
            // cleaned card loses its text.
            details = junk > 0 ? new String[]{FileSizeUtils.formatSize(junk)} : null;

            if (junk >= ConfigUpdater.getInstance().getAppConfig().getResultCard().getJunkclean_maxvalue() * 1024 * 1024) {
              level = CardColor.RED;
            }
            // Writes the fresh value under the key the constructor reads, so the next ResultCard
            // built for JUNK starts from it.
            PrefUtils.putLong("boost_info_junk", junk);
            // Posted after the fields and the preference are updated, so subscribers see the new
            // state.
            org.greenrobot.eventbus.EventBus.getDefault().post(new CardEvents.CardEvent(type));
            break;
          case POWER_BOOST:
            // The count is stored under boost_info_super_boost, which the BATTERY card also reads
            // for its second detail.
            int count = BoostInfoProvider.isBoostDue() ? 0 : BoostInfoProvider.getUnprotectedAppCount();
            details = count > 0 ? new String[] {String.valueOf(count) } : null;

            if (count >= ConfigUpdater.getInstance().getAppConfig().getResultCard().getPowerboost_maxvalue()) {
              level = CardColor.RED;
            }
            PrefUtils.putInt("boost_info_super_boost", count);
            org.greenrobot.eventbus.EventBus.getDefault().post(new CardEvents.CardEvent(type));
            break;
          case CPU:
            // 1. get cpu temperature
            int cpuTemperature = BoostInfoProvider.isCpuCoolDue() ? 0
                : BoostInfoProvider.getBatteryLevelInfo().temperature;
            // The CPU temperature comes from the battery info reading; a value of 0, whether due
            // or measured, leaves no details.
            details = cpuTemperature > 0 ? new String[] { TemperatureUtil.format(cpuTemperature)} : null;

            // 2. compare with the configured limit and set the risk level
            if (cpuTemperature >= ConfigUpdater.getInstance().getAppConfig().getResultCard().getCPUcooler_maxvalue()) {
              level = CardColor.RED;
            }
            // 3. update shared preferences
            PrefUtils.putInt("boost_info_cpu", cpuTemperature);
            org.greenrobot.eventbus.EventBus.getDefault().post(new CardEvents.CardEvent(type));
            break;
          case PHONE_BOOST:
            // 1. get available ratio
            boolean dueTime = BoostInfoProvider.isPhoneBoostDue();
            // The percentage comes from the memory info; the card turns RED when it reaches the
            // configured phone-boost limit.
            int availableRatio = dueTime ? 0 : BoostInfoProvider.getMemoryInfo().getPercent();
            details = availableRatio > 0 ? new String[] { availableRatio + "%"} : null;

            if (availableRatio >= ConfigUpdater.getInstance().getAppConfig().getResultCard().getPhoneboost_maxvalue()) {
              level = CardColor.RED;
            }
            PrefUtils.putInt("boost_info_phone_boost", availableRatio);
            org.greenrobot.eventbus.EventBus.getDefault().post(new CardEvents.CardEvent(type));
            break;
          default:
            break;
        }
      }
    });
  }

  public boolean isVisible() {
    return visible;
  }

  public CardType getType() {
    return type;
  }

  public CardColor getLevel() {
    return level;
  }

  public String[] getDetails() {
    return details;
  }

  public int compareByLevel(ResultCard item) {
    // The argument's level is compared with this one, so the order is reversed and cards with a
    // higher enum ordinal sort first.
    int compare = item.getLevel().compareTo(this.level);
    if (0 == compare) {
      Random random = new Random();
      int num = random.nextInt(100);
      // Equal levels get a random result from -50 to 49, which is 0 only when the draw is 50, so
      // cards of the same colour come out in a varying order on each sort.
      compare = num - 50;
    }
    return compare;
  }

}
