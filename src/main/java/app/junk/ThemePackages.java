/*
 * Keeps one fixed list of Android package names in two forms: a single quoted, comma-separated
 * string and a String array. buildStatusMap walks the array and maps each name to a new AppEntry
 * built with the caller's Context, which gives a lookup by package name; getPackageListText hands
 * out the text form unchanged. Neither form is derived from the other, so they stay in step only
 * when both are edited together.
 */
package app.junk;

import android.content.Context;

import com.easy.clean.security.feature.powerOptimize.data.AppEntry;

import java.util.HashMap;

public class ThemePackages {
  /**
   * Holds the same names in the same order as packageNames, but as one string. Each name sits
   * inside double quotes, names are separated by commas, and the newlines and runs of indentation
   * spaces are part of the value. To recover names from it, a reader must split on commas, trim
   * the surrounding whitespace and newlines, and strip the quotes. Adding or removing a package
   * here without doing the same in packageNames makes the text and the map disagree.
   */
  static String packageListText = "\"mobi.supo.battery\", \"mobi.yellow.battery\", \"com.easy.cleaner\", \"com.easy.cleanerpro\", \"com.easy.clean.security\", \"com.supo.security\",\n" +
      "            \"com.dotc.live.ios\", \"com.dotc.ylive.android\", \"mobi.wifi.toolbox\", \"mobi.wifi.lite\", \"mobi.wifi.deluxe\", \"com.dotnews.news\",\n" +
      "            \"h5.tb.com\", \"go.android.gogobuy\", \"vn.android.gogobuy\", \"com.xime.latin.lite\", \"com.itheme.nines\", \"com.xtheme.qiuye\", \"com.newtheme.dongmai\", \"com.newtheme.jiguang\",\n" +
      "            \"com.newtheme.qiutiandefeng\", \"com.newtheme.weilandehai\", \"com.itheme.board\", \"com.xtheme.diaoqiao\", \"com.itheme.bronzeage\", \"com.itheme.brownwood\", \"com.itheme.carrot\",\n" +
      "            \"com.itheme.chicagobulls\",\n" +
      "            \"com.itheme.chicagocubs\",\n" +
      "            \"com.itheme.supermario\",\n" +
      "            \"com.itheme.cloudexplosion\",\n" +
      "            \"com.newtheme.zheyandemeng\",\n" +
      "            \"com.itheme.daisy\",\n" +
      "            \"com.itheme.dallasmavericks\",\n" +
      "            \"com.itheme.denimdots\",\n" +
      "            \"com.newtheme.luzhu\",\n" +
      "            \"com.itheme.dove\",\n" +
      "            \"com.itheme.galaxy\",\n" +
      "            \"com.itheme.gallery\",\n" +
      "            \"com.itheme.glitterypurple\",\n" +
      "            \"com.newtheme.lvseyouling\",\n" +
      "            \"com.itheme.realmadrid\",\n" +
      "            \"com.itheme.losangeleslakers\",\n" +
      "            \"com.itheme.icecube\",\n" +
      "            \"com.newtheme.lizi\",\n" +
      "            \"com.itheme.lime\",\n" +
      "            \"com.newtheme.shizi\",\n" +
      "            \"com.itheme.sanantoniospurs\",\n" +
      "            \"com.itheme.metal\",\n" +
      "            \"com.itheme.minimalism\",\n" +
      "            \"com.itheme.mountain\",\n" +
      "            \"com.itheme.mysteriousrealm\",\n" +
      "            \"com.newtheme.mysterylove\",\n" +
      "            \"com.itheme.neonlight\",\n" +
      "            \"com.itheme.newyorkknicks\",\n" +
      "            \"com.itheme.nightrio\",\n" +
      "            \"com.newtheme.yewan\",\n" +
      "            \"com.itheme.omelette\",\n" +
      "            \"com.newtheme.fenhongdemeng\",\n" +
      "            \"com.itheme.pinkjelly\",\n" +
      "            \"com.itheme.pokemon\",\n" +
      "            \"com.newtheme.roudongsheying\",\n" +
      "            \"com.itheme.psychedelicfrog\",\n" +
      "            \"com.newtheme.liushahuiying\",\n" +
      "            \"com.itheme.rainyday\",\n" +
      "            \"com.newtheme.rioolympics\",\n" +
      "            \"com.itheme.scratch\",\n" +
      "            \"com.itheme.secretgarden\",\n" +
      "            \"com.itheme.simplered\",\n" +
      "            \"com.itheme.simple\",\n" +
      "            \"com.itheme.sponge\",\n" +
      "            \"com.newtheme.manyandewu\",\n" +
      "            \"com.newtheme.xingkong\",\n" +
      "            \"com.itheme.sweetdream\",\n" +
      "            \"com.itheme.therainbowsugar\",\n" +
      "            \"com.itheme.titaniumblack\",\n" +
      "            \"com.itheme.tropicalplant\",\n" +
      "            \"com.newtheme.truelove\",\n" +
      "            \"com.itheme.bluewatterround\",\n" +
      "            \"com.itheme.watermelon\",\n" +
      "            \"com.itheme.wood\",\n" +
      "            \"com.itheme.zoieschoice\",\n" +
      "            \"com.iskin.lizi\",\n" +
      "            \"com.iskin.luzhu\",\n" +
      "            \"com.iskin.MysteryLove\",\n" +
      "            \"com.iskin.weilandehai\",\n" +
      "            \"com.iskin.xingkong\",\n" +
      "            \"com.itheme.dongmai\",\n" +
      "            \"com.itheme.jiguang\",\n" +
      "            \"com.itheme.qiutiandefeng\",\n" +
      "            \"com.itheme.TureLove\",\n" +
      "            \"com.xskin.fenhongdemeng\",\n" +
      "            \"com.xskin.lvseyouling\",\n" +
      "            \"com.xskin.roudongsheying\",\n" +
      "            \"com.xskin.shizi\",\n" +
      "            \"com.xskin.yewan\",\n" +
      "            \"com.xtheme.liushahuiying\",\n" +
      "            \"com.xtheme.manyandewu\",\n" +
      "            \"com.xtheme.xingyun\",\n" +
      "            \"com.itheme.zheyandemeng\",\n" +
      "            \"com.itheme.rioolympics\",\n" +
      "            \"com.itheme.nebulae\",\n" +
      "            \"com.itheme.donaldtrump\",\n" +
      "            \"com.itheme.constellation\",\n" +
      "            \"com.itheme.halloween\",\n" +
      "            \"com.newtheme.xingyun\",\n" +
      "            \"com.itheme.hillarydianerodhamclinton\"";

  /**
   * Drives buildStatusMap, one map entry per element in array order. Entries differ only by case
   * in some places, and String keys are case-sensitive, so such names stay separate keys. If a
   * name appeared twice, HashMap.put would keep only the AppEntry built last.
   */
  static String[] packageNames = {"mobi.supo.battery", "mobi.yellow.battery", "com.easy.cleaner", "com.easy.cleanerpro", "com.easy.clean.security", "com.supo.security",
      "com.dotc.live.ios", "com.dotc.ylive.android", "mobi.wifi.toolbox", "mobi.wifi.lite", "mobi.wifi.deluxe", "com.dotnews.news",
      "h5.tb.com", "go.android.gogobuy", "vn.android.gogobuy", "com.xime.latin.lite", "com.itheme.nines", "com.xtheme.qiuye", "com.newtheme.dongmai", "com.newtheme.jiguang",
      "com.newtheme.qiutiandefeng", "com.newtheme.weilandehai", "com.itheme.board", "com.xtheme.diaoqiao", "com.itheme.bronzeage", "com.itheme.brownwood", "com.itheme.carrot",
      "com.itheme.chicagobulls",
      "com.itheme.chicagocubs",
      "com.itheme.supermario",
      "com.itheme.cloudexplosion",
      "com.newtheme.zheyandemeng",
      "com.itheme.daisy",
      "com.itheme.dallasmavericks",
      "com.itheme.denimdots",
      "com.newtheme.luzhu",
      "com.itheme.dove",
      "com.itheme.galaxy",
      "com.itheme.gallery",
      "com.itheme.glitterypurple",
      "com.newtheme.lvseyouling",
      "com.itheme.realmadrid",
      "com.itheme.losangeleslakers",
      "com.itheme.icecube",
      "com.newtheme.lizi",
      "com.itheme.lime",
      "com.newtheme.shizi",
      "com.itheme.sanantoniospurs",
      "com.itheme.metal",
      "com.itheme.minimalism",
      "com.itheme.mountain",
      "com.itheme.mysteriousrealm",
      "com.newtheme.mysterylove",
      "com.itheme.neonlight",
      "com.itheme.newyorkknicks",
      "com.itheme.nightrio",
      "com.newtheme.yewan",
      "com.itheme.omelette",
      "com.newtheme.fenhongdemeng",
      "com.itheme.pinkjelly",
      "com.itheme.pokemon",
      "com.newtheme.roudongsheying",
      "com.itheme.psychedelicfrog",
      "com.newtheme.liushahuiying",
      "com.itheme.rainyday",
      "com.newtheme.rioolympics",
      "com.itheme.scratch",
      "com.itheme.secretgarden",
      "com.itheme.simplered",
      "com.itheme.simple",
      "com.itheme.sponge",
      "com.newtheme.manyandewu",
      "com.newtheme.xingkong",
      "com.itheme.sweetdream",
      "com.itheme.therainbowsugar",
      "com.itheme.titaniumblack",
      "com.itheme.tropicalplant",
      "com.newtheme.truelove",
      "com.itheme.bluewatterround",
      "com.itheme.watermelon",
      "com.itheme.wood",
      "com.itheme.zoieschoice",
      "com.iskin.lizi",
      "com.iskin.luzhu",
      "com.iskin.MysteryLove",
      "com.iskin.weilandehai",
      "com.iskin.xingkong",
      "com.itheme.dongmai",
      "com.itheme.jiguang",
      "com.itheme.qiutiandefeng",
      "com.itheme.TureLove",
      "com.xskin.fenhongdemeng",
      "com.xskin.lvseyouling",
      "com.xskin.roudongsheying",
      "com.xskin.shizi",
      "com.xskin.yewan",
      "com.xtheme.liushahuiying",
      "com.xtheme.manyandewu",
      "com.xtheme.xingyun",
      "com.itheme.zheyandemeng",
      "com.itheme.rioolympics",
      "com.itheme.nebulae",
      "com.itheme.donaldtrump",
      "com.itheme.constellation",
      "com.itheme.halloween",
      "com.newtheme.xingyun",
      "com.itheme.hillarydianerodhamclinton"};

  public static String getPackageListText() {
    // Returns the shared string itself; Strings are immutable, so a caller cannot change what
    // other callers receive.
    return packageListText;
  }

  /**
   * Builds a new map on every call, so each caller owns its result, and each call constructs fresh
   * AppEntry objects for every listed package.
   */
  public static HashMap<String, AppEntry> buildStatusMap(Context context) {
    HashMap<String, AppEntry> result = new HashMap<>();

    for (String currentPackageName : packageNames) {
      // Each AppEntry is created with the caller's Context and the exact package name, which is
      // also used as the key.
      AppEntry currentStatus = new AppEntry(context, currentPackageName);
      // Lookups must use the exact spelling and case from packageNames; any other name returns
      // null from get.
      result.put(currentPackageName, currentStatus);
    }

    return result;
  }

}
