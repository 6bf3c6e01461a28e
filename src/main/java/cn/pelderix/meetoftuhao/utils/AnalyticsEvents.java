/*
 * Sends analytics events through MobclickAgent, but only when the city string from
 * MyApplication.getJmCity() is non-empty and contains the city field. Most public methods pass
 * five candidate ids to pickEventId. It chooses one using MyApplication.enabledFlag, the login
 * user's type and whether the balance is positive. The method then sends that id, usually followed
 * by one fixed id that does not depend on the user. Methods taking an amount or a type code put it
 * into a string map sent with their events. Apart from the city field nothing is stored here, so
 * every call reflects what MyApplication and PrefUtils hold at that moment.
 */
package cn.pelderix.meetoftuhao.utils;

import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import frame.util.PrefUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * U盟统计事件ID列表
 */
 
public class AnalyticsEvents {

    /**
     * Every public method requires getJmCity() to contain this value as a substring, so nothing is
     * reported for other cities. The field is public, static and not final, so reassigning it
     * changes that gate for all methods from their next call on.
     */
    public static String city = "成都";

    // Picks one of the five event ids from the flag, the login user's type and the balance check
    private static String pickEventId(String idAA, String idA, String idB, String idC, String idD) {
        // id starts as idB, but every branch below assigns it again, the flag-off non-type-1
        // branch with idB itself. The result therefore depends only on the three tests.
        String id = idB;
        // With MyApplication.enabledFlag off, the choice splits three ways. Type-1 users are
        // divided by hasPositiveBalance() into idAA and idA, and everyone else gets idB.
        if (!MyApplication.enabledFlag) {
            // The null test comes first and short-circuits, so getUserType() is only called on a
            // logged-in user. A missing user is handled exactly like one whose type is not 1.
            if(MyApplication.loginUser == null || MyApplication.loginUser.getUserType() != 1){
                id = idB;
            } else{
                // Balance is only consulted for a type-1 user with the flag off. Traced with
                // trackBaseEvent's ids, a positive balance returns 1_1_1_1 and any other balance
                // returns 1_0_1_1.
                if(MyApplication.hasPositiveBalance()){
                    id = idAA;
                } else{
                    id = idA;
                }
            }
        }else {
            // With the flag on, balance plays no part: a type-1 user gets idC and anyone else,
            // including no user, gets idD. For trackBaseEvent that is 1_2_1_0 or 1_2_0_0.
            if(MyApplication.loginUser == null || MyApplication.loginUser.getUserType() != 1){
                id = idD;
            } else{
                id = idC;
            }
        }
        // The method returns one of its own arguments unchanged, so when a caller fills a slot
        // with null and that slot is chosen, the caller receives null.
        return id;
    }

    //1.1.1.1
    public static void trackBaseEvent() {
        // TextUtils.isEmpty is true for both null and empty, so contains() is only reached with a
        // real string. contains is a substring test, so a longer city name that includes the
        // field's value also passes.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            // The five candidates are always passed to pickEventId in the same order. The first
            // three are used with the flag off: type-1 with positive balance, type-1 otherwise,
            // then non-type-1. The last two are used with the flag on: type-1, then non-type-1.
            // Every method below keeps this order.
            String idAA = "1_1_1_1";
            String idA = "1_0_1_1";
            String idB = "1_2_0_1";
            String idC = "1_2_1_0";
            String idD = "1_2_0_0";
            // The choice is made at call time, so a login, logout or balance change between two
            // calls can send different ids for the same action.
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            // The chosen id is sent first. The fixed id after it does not depend on the user, so
            // each call that passes the city check produces two events.
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.2
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2");
        }
    }

    /**
     * Unlike most methods, this does not call pickEventId. It sends one event chosen from the
     * stored registration mode and the user's type, ignores enabledFlag and balance, and sends no
     * fixed companion id.
     */
    public static void trackRegisterMode() {
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            // The mode is re-read from preferences on every call, so it reflects whatever was last
            // stored under userRegistMode rather than a cached value.
            int registMode = PrefUtils.getInt("userRegistMode");
            // Mode 1 gives ids ending 2_1 and mode 2 gives ids ending 1_1. Any other stored value
            // falls through both tests and sends nothing.
            if (registMode == 1) {
                // Type-1 users take the 1_2_1_0 prefix and all others, a null user included, take
                // 1_2_0_0. For example, mode 1 with nobody logged in sends 1_2_0_0_2_1.
                if (MyApplication.loginUser == null || MyApplication.loginUser.getUserType() != 1) {
                    MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_0_0_2_1");
                } else {
                    MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_1_0_2_1");
                }
            } else if(registMode == 2) {
                // This uses the same user split as mode 1. A logged-in type-1 user in mode 2 sends
                // 1_2_1_0_1_1.
                if (MyApplication.loginUser == null || MyApplication.loginUser.getUserType() != 1) {
                    MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_0_0_1_1");
                } else {
                    MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_1_0_1_1");
                }
            }
        }
    }

    //1.1.1.1.3.1
    public static void track31() {
        // Same city gate and two-event pattern as trackBaseEvent, with the 3_1 suffix on every id.
        // With the flag off and a user whose type is 2, idB is picked, so 1_2_0_1_3_1 is sent,
        // then 1_2_2_2_3_1.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = "1_1_1_1_3_1";
            String idA = "1_0_1_1_3_1";
            String idB = "1_2_0_1_3_1";
            String idC = "1_2_1_0_3_1";
            String idD = "1_2_0_0_3_1";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.2.3.1
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_3_1");
        }
    }
    //1.1.1.1.3.2
    public static void track32() {
        // With the flag on and no logged-in user, idD is selected, sending 1_2_0_0_3_2 and then
        // the fixed 1_2_2_2_3_2.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = "1_1_1_1_3_2";
            String idA = "1_0_1_1_3_2";
            String idB = "1_2_0_1_3_2";
            String idC = "1_2_1_0_3_2";
            String idD = "1_2_0_0_3_2";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.2.3.2
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_3_2");
        }
    }
    //1.1.1.1.3.2.1
    public static void track321() {
        // A type-1 user with the flag on gets idC, so this call sends 1_2_1_0_3_2_1 followed by
        // 1_2_2_2_3_2_1.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = "1_1_1_1_3_2_1";
            String idA = "1_0_1_1_3_2_1";
            String idB = "1_2_0_1_3_2_1";
            String idC = "1_2_1_0_3_2_1";
            String idD = "1_2_0_0_3_2_1";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.2.3.2.1
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_3_2_1");
        }
    }
    //1.1.1.1.3.2.2
    public static void track322() {
        // A type-1 user with the flag off and no positive balance falls to idA, here
        // 1_0_1_1_3_2_2, before the fixed 1_2_2_2_3_2_2.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = "1_1_1_1_3_2_2";
            String idA = "1_0_1_1_3_2_2";
            String idB = "1_2_0_1_3_2_2";
            String idC = "1_2_1_0_3_2_2";
            String idD = "1_2_0_0_3_2_2";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.2.3.2.2
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_3_2_2");
        }
    }
    //1.1.1.1.3.2.2.1
    public static void track3221() {
        // Each candidate ends in 3_2_2_1, so renaming this step means editing all five strings and
        // the fixed id below together. A type-1 user with positive balance and the flag off gets
        // 1_1_1_1_3_2_2_1.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = "1_1_1_1_3_2_2_1";
            String idA = "1_0_1_1_3_2_2_1";
            String idB = "1_2_0_1_3_2_2_1";
            String idC = "1_2_1_0_3_2_2_1";
            String idD = "1_2_0_0_3_2_2_1";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.2.3.2.2.1
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_3_2_2_1");
        }
    }
    //1.1.1.1.3.2.2.1.1
    public static void track32211() {
        // Nothing is remembered between calls, so calling this twice for one action sends four
        // events. A non-type-1 user with the flag off yields 1_2_0_1_3_2_2_1_1.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = "1_1_1_1_3_2_2_1_1";
            String idA = "1_0_1_1_3_2_2_1_1";
            String idB = "1_2_0_1_3_2_2_1_1";
            String idC = "1_2_1_0_3_2_2_1_1";
            String idD = "1_2_0_0_3_2_2_1_1";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.2.3.2.2.1.1
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_3_2_2_1_1");
        }
    }
    //1.1.1.1.3.2.2.1.1.1
    public static void trackAmount322111(String amount) {
        // The amount is stored under the key Amount exactly as given, with no parsing or range
        // check.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            // One map instance carries the amount for both events below, so both report the same
            // value.
            Map<String, String> map = new HashMap<String, String>();
            map.put("Amount", amount);
            String idAA = "1_1_1_1_3_2_2_1_1_1";
            String idA = "1_0_1_1_3_2_2_1_1_1";
            String idB = "1_2_0_1_3_2_2_1_1_1";
            String idC = "1_2_1_0_3_2_2_1_1_1";
            String idD = "1_2_0_0_3_2_2_1_1_1";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            // The three-argument onEvent sends the map along with the event. For example, a null
            // user with the flag on picks idD, 1_2_0_0_3_2_2_1_1_1, and the same Amount also goes
            // with 1_2_2_2_3_2_2_1_1_1.
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId, map);

            //1.2.2.2.3.2.2.1.1.1
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_3_2_2_1_1_1", map);
        }
    }
    //1.1.1.1.3.2.3
    public static void track3232() {
        // Every id here ends in 3_2_3. A type-1 user with the flag on sends 1_2_1_0_3_2_3, then
        // 1_2_2_2_3_2_3.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = "1_1_1_1_3_2_3";
            String idA = "1_0_1_1_3_2_3";
            String idB = "1_2_0_1_3_2_3";
            String idC = "1_2_1_0_3_2_3";
            String idD = "1_2_0_0_3_2_3";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.2.3.2.3
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_3_2_3");
        }
    }
    //1.1.1.1.3.4
    public static void track334() {
        // The 3_4 suffix is shared by all six ids. With the flag off, a type-1 user with positive
        // balance sends 1_1_1_1_3_4, then 1_2_2_2_3_4.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = "1_1_1_1_3_4";
            String idA = "1_0_1_1_3_4";
            String idB = "1_2_0_1_3_4";
            String idC = "1_2_1_0_3_4";
            String idD = "1_2_0_0_3_4";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.2.3.4
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_3_4");
        }
    }
    //1.1.1.1.3.4.1
    public static void track3341() {
        // With the flag off and no user, idB is selected, here 1_2_0_1_3_4_1, followed by the
        // fixed 1_2_2_2_3_4_1.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = "1_1_1_1_3_4_1";
            String idA = "1_0_1_1_3_4_1";
            String idB = "1_2_0_1_3_4_1";
            String idC = "1_2_1_0_3_4_1";
            String idD = "1_2_0_0_3_4_1";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.2.3.4.1
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_3_4_1");
        }
    }
    //1.1.1.1.3.2.4
    public static void track3231() {
        // The ids carry the 3_2_4 suffix. With the flag on, a non-type-1 user sends 1_2_0_0_3_2_4,
        // then 1_2_2_2_3_2_4.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = "1_1_1_1_3_2_4";
            String idA = "1_0_1_1_3_2_4";
            String idB = "1_2_0_1_3_2_4";
            String idC = "1_2_1_0_3_2_4";
            String idD = "1_2_0_0_3_2_4";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.2.3.2.4
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_3_2_4");
        }
    }
    //1.1.1.1.3.5
    public static void track355() {
        // With the flag on, a type-1 user gets 1_2_1_0_3_5 from pickEventId, then the fixed
        // 1_2_2_2_3_5.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = "1_1_1_1_3_5";
            String idA = "1_0_1_1_3_5";
            String idB = "1_2_0_1_3_5";
            String idC = "1_2_1_0_3_5";
            String idD = "1_2_0_0_3_5";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.2.3.5
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_3_5");
        }
    }
    //1.1.1.1.2.1.1
    public static void track2111() {
        // The 2_1_1 suffix appears on all six ids. With the flag off, a type-1 user without
        // positive balance sends 1_0_1_1_2_1_1.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = "1_1_1_1_2_1_1";
            String idA = "1_0_1_1_2_1_1";
            String idB = "1_2_0_1_2_1_1";
            String idC = "1_2_1_0_2_1_1";
            String idD = "1_2_0_0_2_1_1";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.2.2.1.1
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_2_1_1");
        }
    }
    //1.1.1.1.2.1.3
    public static void track2113() {
        // Same pattern with the 2_1_3 suffix. With the flag off, a non-type-1 user selects idB,
        // 1_2_0_1_2_1_3.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = "1_1_1_1_2_1_3";
            String idA = "1_0_1_1_2_1_3";
            String idB = "1_2_0_1_2_1_3";
            String idC = "1_2_1_0_2_1_3";
            String idD = "1_2_0_0_2_1_3";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.2.2.1.3
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_2_1_3");
        }
    }
    //1.1.1.1.2.1.3.1
    public static void track21131() {
        // With the flag on and no user logged in, idD is selected: 1_2_0_0_2_1_3_1, before
        // 1_2_2_2_2_1_3_1.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = "1_1_1_1_2_1_3_1";
            String idA = "1_0_1_1_2_1_3_1";
            String idB = "1_2_0_1_2_1_3_1";
            String idC = "1_2_1_0_2_1_3_1";
            String idD = "1_2_0_0_2_1_3_1";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.2.2.1.3.1
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_2_1_3_1");
        }
    }
    //1.1.1.1.2.1.3.1.1
    public static void track211311() {
        // A type-1 user is split by balance only while the flag is off. With the flag on, the same
        // user gets idC, 1_2_1_0_2_1_3_1_1.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = "1_1_1_1_2_1_3_1_1";
            String idA = "1_0_1_1_2_1_3_1_1";
            String idB = "1_2_0_1_2_1_3_1_1";
            String idC = "1_2_1_0_2_1_3_1_1";
            String idD = "1_2_0_0_2_1_3_1_1";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.2.2.1.3.1.1
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_2_1_3_1_1");
        }
    }
    //1.1.1.1.2.1.3.1.1.1
    public static void track2113111() {
        // With the flag off, a type-1 user with positive balance gets idAA, 1_1_1_1_2_1_3_1_1_1,
        // then the fixed 1_2_2_2_2_1_3_1_1_1.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = "1_1_1_1_2_1_3_1_1_1";
            String idA = "1_0_1_1_2_1_3_1_1_1";
            String idB = "1_2_0_1_2_1_3_1_1_1";
            String idC = "1_2_1_0_2_1_3_1_1_1";
            String idD = "1_2_0_0_2_1_3_1_1_1";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.2.2.1.3.1.1.1
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_2_1_3_1_1_1");
        }
    }
    //1.1.1.1.2.1.3.1.1.1.1
    public static void trackAmount21311111(String amount) {
        // The amount goes into one map shared by both events, taken as passed with no conversion.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("Amount", amount);

            String idAA = "1_1_1_1_2_1_3_1_1_1_1";
            String idA = "1_0_1_1_2_1_3_1_1_1_1";
            String idB = "1_2_0_1_2_1_3_1_1_1_1";
            String idC = "1_2_1_0_2_1_3_1_1_1_1";
            String idD = "1_2_0_0_2_1_3_1_1_1_1";
            // For example, with the flag off a user of another type picks idB, so
            // 1_2_0_1_2_1_3_1_1_1_1 and 1_2_2_2_2_1_3_1_1_1_1 both carry the same Amount.
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId, map);

            //1.2.2.2.2.1.3.1.1.1.1
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_2_1_3_1_1_1_1", map);
        }
    }
    //1.1.1.1.2.3.1
    public static void trackPageType(int pageType) {
        // The same pair of events is sent for every page code; only the type attribute in the map
        // changes with the code.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)){
            Map<String, String> map = new HashMap<String, String>();
            // Codes 1, 2 and 3 each store one fixed label under type. Any other code leaves the
            // map empty, yet both events are still sent with it.
            if(pageType == 1){
                map.put("type", "约会列表");
            }else if(pageType == 2){
                map.put("type", "消息");
            }else if(pageType == 3){
                map.put("type", "个人主页");
            }

            String idAA = "1_1_1_1_2_3_1";
            String idA = "1_0_1_1_2_3_1";
            String idB = "1_2_0_1_2_3_1";
            String idC = "1_2_1_0_2_3_1";
            String idD = "1_2_0_0_2_3_1";
            // For example, pageType 2 with the flag on and a type-1 user sends 1_2_1_0_2_3_1 and
            // 1_2_2_2_2_3_1, both carrying the code-2 label.
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId, map);

            //1.2.2.2.2.3.1
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_2_3_1", map);
        }

    }

    //1.1.1.1.2.3.1.1.1
    public static void trackNoArgEvent1() {
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            // Only the idA and idC slots hold ids, so pickEventId yields a string only for a
            // type-1 user, either with the flag on or with it off and no positive balance. In the
            // remaining cases eventId is null and is handed to onEvent as it is.
            String idAA = null;
            String idA = "1_0_1_1_2_3_1_1_1";
            String idB = null;
            String idC = "1_2_1_0_2_3_1_1_1";
            String idD = null;
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.2.2.3.1.1.1
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_2_3_1_1_1");
        }
    }

    //1.1.1.1.2.3.2.1
    public static void trackChoiceEvent1() {
        // As in trackNoArgEvent1, only idA and idC are set. Here a null result is caught before
        // onEvent, so the other user cases send nothing, and no fixed companion id follows.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = null;
            String idA = "1_0_1_1_2_3_2_1";
            String idB = null;
            String idC = "1_2_1_0_2_3_2_1";
            String idD = null;
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            if(eventId != null)MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);
        }
    }

    //1.1.1.1.2.3.2.1.1
    public static void trackChoiceEvent2() {
        // Same null-guarded single event as trackChoiceEvent1 with one more segment. A type-1 user
        // with the flag on sends 1_2_1_0_2_3_2_1_1, and a non-type-1 user sends nothing.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = null;
            String idA = "1_0_1_1_2_3_2_1_1";
            String idB = null;
            String idC = "1_2_1_0_2_3_2_1_1";
            String idD = null;
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            if(eventId != null)MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);
        }
    }

    //1.1.1.1.2.3.2.1.1.1
    public static void trackAmount23211(String amount) {
        // The map is built before the id is known. When pickEventId returns null it is dropped
        // without sending, and with no fixed companion event the amount is then not reported at
        // all.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("Amount", amount);

            String idAA = null;
            String idA = "1_0_1_1_2_3_2_1_1_1";
            String idB = null;
            String idC = "1_2_1_0_2_3_2_1_1_1";
            String idD = null;
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            if(eventId != null)MobclickAgent.onEvent(MyApplication.getInstance2(), eventId, map);
        }
    }

    //1.1.1.1.2.3.1.1
    public static void track21131Tag() {
        // Here idB begins 1_0_0_1 instead of the 1_2_0_1 used by most other methods, so a flag-off
        // non-type-1 user is reported as 1_0_0_1_2_3_1_1. track2114 and track2115 use the same
        // prefix.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = "1_1_1_1_2_3_1_1";
            String idA = "1_0_1_1_2_3_1_1";
            String idB = "1_0_0_1_2_3_1_1";
            String idC = "1_2_1_0_2_3_1_1";
            String idD = "1_2_0_0_2_3_1_1";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.2.2.3.1.1
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_2_3_1_1");
        }
    }

    //1.1.1.1.2.4
    public static void track2114() {
        // With the flag off, a non-type-1 user takes idB, 1_0_0_1_2_4, and the fixed id
        // 1_2_2_2_2_4 follows.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = "1_1_1_1_2_4";
            String idA = "1_0_1_1_2_4";
            String idB = "1_0_0_1_2_4";
            String idC = "1_2_1_0_2_4";
            String idD = "1_2_0_0_2_4";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.2.2.4
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_2_4");
        }
    }

    //1.1.1.1.2.5
    public static void track2115() {
        // Same shape as track2114 with the 2_5 suffix. With the flag off, a type-1 user with
        // positive balance sends 1_1_1_1_2_5.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = "1_1_1_1_2_5";
            String idA = "1_0_1_1_2_5";
            String idB = "1_0_0_1_2_5";
            String idC = "1_2_1_0_2_5";
            String idD = "1_2_0_0_2_5";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.2.2.5
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_2_5");
        }
    }

    //1.1.1.1.2.2.1
    public static void track22121() {
        // With the flag on, a non-type-1 user gets idD, 1_2_0_0_2_2_1, then the fixed
        // 1_2_2_2_2_2_1.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = "1_1_1_1_2_2_1";
            String idA = "1_0_1_1_2_2_1";
            String idB = "1_2_0_1_2_2_1";
            String idC = "1_2_1_0_2_2_1";
            String idD = "1_2_0_0_2_2_1";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.2.2.2.1
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_2_2_1");
        }
    }

    //1.1.1.1.2.2.2
    public static void trackFreshType(int freshType) {
        // As in trackPageType, the code only sets the map's type label. Both events are sent even
        // when the code is not 1, 2 or 3.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)){
            Map<String, String> map = new HashMap<String, String>();
            if(freshType == 1){
                map.put("type", "新鲜感");
            }else if(freshType == 2){
                // Code 2 stores the same label that code 2 stores in trackPageType, so the two are
                // told apart only by their event ids.
                map.put("type", "消息");
            }else if(freshType == 3){
                map.put("type", "约会详情");
            }

            String idAA = "1_1_1_1_2_2_2";
            String idA = "1_0_1_1_2_2_2";
            String idB = "1_2_0_1_2_2_2";
            String idC = "1_2_1_0_2_2_2";
            String idD = "1_2_0_0_2_2_2";
            // For example, freshType 3 with the flag off and a type-1 user without positive
            // balance sends 1_0_1_1_2_2_2 and 1_2_2_2_2_2_2, both with the code-3 label.
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId, map);

            //1.2.2.2.2.2.2
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_2_2_2", map);
        }

    }

    //1.1.1.1.2.2.3
    public static void track22223() {
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = "1_1_1_1_2_2_3";
            String idA = "1_0_1_1_2_2_3";
            String idB = "1_2_0_1_2_2_3";
            String idC = "1_2_1_0_2_2_3";
            String idD = "1_2_0_0_2_2_3";
            // For this method and the ones below through trackReplyMode, the fixed id starts
            // 1_2_2_3, not 1_2_2_2. The chosen id keeps the usual prefixes, for example
            // 1_2_1_0_2_2_3 for a type-1 user with the flag on.
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.3.2.2.3
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_3_2_2_3");
        }
    }

    //1.1.1.1.2.2.3.2
    public static void track222232() {
        // With the flag off, a non-type-1 user sends 1_2_0_1_2_2_3_2, then 1_2_2_3_2_2_3_2.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = "1_1_1_1_2_2_3_2";
            String idA = "1_0_1_1_2_2_3_2";
            String idB = "1_2_0_1_2_2_3_2";
            String idC = "1_2_1_0_2_2_3_2";
            String idD = "1_2_0_0_2_2_3_2";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.3.2.2.3.2
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_3_2_2_3_2");
        }
    }

    //1.1.1.1.2.2.3.1
    public static void track222231() {
        // With the flag on and no user logged in, idD is picked: 1_2_0_0_2_2_3_1, then
        // 1_2_2_3_2_2_3_1.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = "1_1_1_1_2_2_3_1";
            String idA = "1_0_1_1_2_2_3_1";
            String idB = "1_2_0_1_2_2_3_1";
            String idC = "1_2_1_0_2_2_3_1";
            String idD = "1_2_0_0_2_2_3_1";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.3.2.2.3.1
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_3_2_2_3_1");
        }
    }

    //1.1.1.1.2.2.3.1.1
    public static void track2223211() {
        // With the flag off, a type-1 user with positive balance sends 1_1_1_1_2_2_3_1_1 before
        // the fixed 1_2_2_3_2_2_3_1_1.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = "1_1_1_1_2_2_3_1_1";
            String idA = "1_0_1_1_2_2_3_1_1";
            String idB = "1_2_0_1_2_2_3_1_1";
            String idC = "1_2_1_0_2_2_3_1_1";
            String idD = "1_2_0_0_2_2_3_1_1";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.3.2.2.3.1.1
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_3_2_2_3_1_1");
        }
    }

    //1.1.1.1.2.2.3.1.1.1
    public static void track22231111() {
        // With the flag on, a type-1 user sends 1_2_1_0_2_2_3_1_1_1 regardless of balance.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = "1_1_1_1_2_2_3_1_1_1";
            String idA = "1_0_1_1_2_2_3_1_1_1";
            String idB = "1_2_0_1_2_2_3_1_1_1";
            String idC = "1_2_1_0_2_2_3_1_1_1";
            String idD = "1_2_0_0_2_2_3_1_1_1";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.3.2.2.3.1.1.1
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_3_2_2_3_1_1_1");
        }
    }

    //1.1.1.1.2.2.3.1.1.1.1
    public static void trackAmount222231111(String amount) {
        // The Amount is attached to both events through one shared map.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("Amount", amount);

            String idAA = "1_1_1_1_2_2_3_1_1_1_1";
            String idA = "1_0_1_1_2_2_3_1_1_1_1";
            String idB = "1_2_0_1_2_2_3_1_1_1_1";
            String idC = "1_2_1_0_2_2_3_1_1_1_1";
            String idD = "1_2_0_0_2_2_3_1_1_1_1";
            // With the flag off, a type-1 user without positive balance picks idA,
            // 1_0_1_1_2_2_3_1_1_1_1, and the fixed 1_2_2_3_2_2_3_1_1_1_1 also carries the amount.
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId, map);

            //1.2.2.3.2.2.3.1.1.1.1
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_3_2_2_3_1_1_1_1", map);
        }
    }

    //1.1.1.1.2.2.2.3
    public static void track2223() {
        // These ids extend trackFreshType's 2_2_2 suffix with a 3. With the flag off, a non-type-1
        // user sends 1_2_0_1_2_2_2_3.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = "1_1_1_1_2_2_2_3";
            String idA = "1_0_1_1_2_2_2_3";
            String idB = "1_2_0_1_2_2_2_3";
            String idC = "1_2_1_0_2_2_2_3";
            String idD = "1_2_0_0_2_2_2_3";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.3.2.2.2.3
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_3_2_2_2_3");
        }
    }

    //1.1.1.1.2.2.2.3.1
    public static void track222231Cover() {
        // With the flag on and no user, the call sends 1_2_0_0_2_2_2_3_1, then 1_2_2_3_2_2_2_3_1.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = "1_1_1_1_2_2_2_3_1";
            String idA = "1_0_1_1_2_2_2_3_1";
            String idB = "1_2_0_1_2_2_2_3_1";
            String idC = "1_2_1_0_2_2_2_3_1";
            String idD = "1_2_0_0_2_2_2_3_1";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.3.2.2.2.3.1
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_3_2_2_2_3_1");
        }
    }

    //1.1.1.1.2.2.2.3.1.1
    public static void track2222311() {
        // With the flag on, a type-1 user gets 1_2_1_0_2_2_2_3_1_1 whatever the balance.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = "1_1_1_1_2_2_2_3_1_1";
            String idA = "1_0_1_1_2_2_2_3_1_1";
            String idB = "1_2_0_1_2_2_2_3_1_1";
            String idC = "1_2_1_0_2_2_2_3_1_1";
            String idD = "1_2_0_0_2_2_2_3_1_1";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.3.2.2.2.3.1.1
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_3_2_2_2_3_1_1");
        }
    }


    //1.1.1.1.2.2.2.3.1.1.1
    public static void track22223111() {
        // With the flag off, a type-1 user with positive balance sends 1_1_1_1_2_2_2_3_1_1_1.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = "1_1_1_1_2_2_2_3_1_1_1";
            String idA = "1_0_1_1_2_2_2_3_1_1_1";
            String idB = "1_2_0_1_2_2_2_3_1_1_1";
            String idC = "1_2_1_0_2_2_2_3_1_1_1";
            String idD = "1_2_0_0_2_2_2_3_1_1_1";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.3.2.2.2.3.1.1.1
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_3_2_2_2_3_1_1_1");
        }
    }

    //1.1.1.1.2.2.2.3.1.1.1.1
    public static void track42111(String amount) {
        // The ids extend track22223111's by one more 1 segment, and one map with the Amount is
        // sent with both events.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("Amount", amount);

            String idAA = "1_1_1_1_2_2_2_3_1_1_1_1";
            String idA = "1_0_1_1_2_2_2_3_1_1_1_1";
            String idB = "1_2_0_1_2_2_2_3_1_1_1_1";
            String idC = "1_2_1_0_2_2_2_3_1_1_1_1";
            String idD = "1_2_0_0_2_2_2_3_1_1_1_1";
            // For example, a logged-out user with the flag off falls to idB,
            // 1_2_0_1_2_2_2_3_1_1_1_1.
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId, map);

            //1.2.2.3.2.2.2.3.1.1.1.1
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_3_2_2_2_3_1_1_1_1", map);
        }
    }

    //1.1.1.1.2.2.2.3.2
    public static void trackReplyMode(int replyMode) {
        // The reply mode code becomes a ReplyMode attribute on both events.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            Map<String, String> map = new HashMap<String, String>();
            // Code 0 stores Free, 1 stores Gold and 2 stores SilverCoin. Any other code leaves the
            // map empty, but both events are still sent.
            if(replyMode == 0){
                map.put("ReplyMode", "Free");
            }else if(replyMode == 1){
                map.put("ReplyMode", "Gold");
            }else if(replyMode == 2){
                map.put("ReplyMode", "SilverCoin");
            }

            String idAA = "1_1_1_1_2_2_2_3_2";
            String idA = "1_0_1_1_2_2_2_3_2";
            String idB = "1_2_0_1_2_2_2_3_2";
            String idC = "1_2_1_0_2_2_2_3_2";
            String idD = "1_2_0_0_2_2_2_3_2";
            // For example, replyMode 1 with the flag on and a type-1 user sends 1_2_1_0_2_2_2_3_2
            // and 1_2_2_3_2_2_2_3_2, both with ReplyMode Gold.
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId, map);

            //1.2.2.3.2.2.2.3.2
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_3_2_2_2_3_2", map);
        }
    }

    //1.1.1.1.3.6
    public static void track36() {
        // The fixed id returns to the 1_2_2_2 prefix here. With the flag off, a non-type-1 user
        // sends 1_2_0_1_3_6, then 1_2_2_2_3_6.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = "1_1_1_1_3_6";
            String idA = "1_0_1_1_3_6";
            String idB = "1_2_0_1_3_6";
            String idC = "1_2_1_0_3_6";
            String idD = "1_2_0_0_3_6";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.2.3.6
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_3_6");
        }
    }
    //1.1.1.1.3.6.1
    public static void track361() {
        // With the flag on and no user, the call sends 1_2_0_0_3_6_1, then 1_2_2_2_3_6_1.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = "1_1_1_1_3_6_1";
            String idA = "1_0_1_1_3_6_1";
            String idB = "1_2_0_1_3_6_1";
            String idC = "1_2_1_0_3_6_1";
            String idD = "1_2_0_0_3_6_1";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.2.3.6.1
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_3_6_1");
        }
    }
    //1.1.1.1.3.3.1
    public static void track331() {
        // With the flag off, a type-1 user without positive balance sends 1_0_1_1_3_3_1.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = "1_1_1_1_3_3_1";
            String idA = "1_0_1_1_3_3_1";
            String idB = "1_2_0_1_3_3_1";
            String idC = "1_2_1_0_3_3_1";
            String idD = "1_2_0_0_3_3_1";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.2.3.3.1
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_3_3_1");
        }
    }
    //1.1.1.1.3.3.1.1
    public static void track3311() {
        // With the flag on, a type-1 user sends 1_2_1_0_3_3_1_1, then 1_2_2_2_3_3_1_1.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = "1_1_1_1_3_3_1_1";
            String idA = "1_0_1_1_3_3_1_1";
            String idB = "1_2_0_1_3_3_1_1";
            String idC = "1_2_1_0_3_3_1_1";
            String idD = "1_2_0_0_3_3_1_1";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.2.3.3.1.1
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_3_3_1_1");
        }
    }
    //1.1.1.1.3.3.1.1.1
    public static void track33111() {
        // With the flag off, a type-1 user with positive balance sends 1_1_1_1_3_3_1_1_1.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = "1_1_1_1_3_3_1_1_1";
            String idA = "1_0_1_1_3_3_1_1_1";
            String idB = "1_2_0_1_3_3_1_1_1";
            String idC = "1_2_1_0_3_3_1_1_1";
            String idD = "1_2_0_0_3_3_1_1_1";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.2.3.3.1.1.1
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_3_3_1_1_1");
        }
    }
    //1.1.1.1.3.3.1.1.1.1
    public static void trackAmount331111(String amount) {
        // One map holding the Amount goes to both events.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("Amount", amount);

            String idAA = "1_1_1_1_3_3_1_1_1_1";
            String idA = "1_0_1_1_3_3_1_1_1_1";
            String idB = "1_2_0_1_3_3_1_1_1_1";
            String idC = "1_2_1_0_3_3_1_1_1_1";
            String idD = "1_2_0_0_3_3_1_1_1_1";
            // For example, with the flag on a non-type-1 user picks idD, 1_2_0_0_3_3_1_1_1_1,
            // which is sent with the same Amount as the fixed id.
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId, map);

            //1.2.2.2.3.3.1.1.1.1
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_3_3_1_1_1_1", map);
        }
    }
    //1.1.1.1.3.8
    public static void track38() {
        // The ids end in 3_8. With the flag off, a user whose type is 2 sends 1_2_0_1_3_8.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = "1_1_1_1_3_8";
            String idA = "1_0_1_1_3_8";
            String idB = "1_2_0_1_3_8";
            String idC = "1_2_1_0_3_8";
            String idD = "1_2_0_0_3_8";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.2.3.8
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_3_8");
        }
    }

    //1.1.1.1.4.1
    public static void track41() {
        // Only idA and idC are set. eventId is therefore non-null only for a type-1 user with the
        // flag on, or with the flag off and no positive balance. The fixed 1_2_2_2_4_1 is sent
        // whichever id was chosen.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = null;
            String idA = "1_0_1_1_4_1";
            String idB = null;
            String idC = "1_2_1_0_4_1";
            String idD = null;
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);
            //1.2.2.2.4.1
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_4_1");
        }
    }
    //1.1.1.1.4.1.1
    public static void track411() {
        // Same two filled slots as track41. A type-1 user with the flag on sends 1_2_1_0_4_1_1,
        // then 1_2_2_2_4_1_1.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = null;
            String idA = "1_0_1_1_4_1_1";
            String idB = null;
            String idC = "1_2_1_0_4_1_1";
            String idD = null;
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.2.4.1.1
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_4_1_1");
        }
    }
    //1.1.1.1.4.1.1.1.1
    public static void trackAmount41111(String amount) {
        // Only the idA and idC slots hold ids. A type-1 user with the flag off and no positive
        // balance sends 1_0_1_1_4_1_1_1_1 with the Amount.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("Amount", amount);

            String idAA = null;
            String idA = "1_0_1_1_4_1_1_1_1";
            String idB = null;
            String idC = "1_2_1_0_4_1_1_1_1";
            String idD = null;
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId, map);

            //1.2.2.2.4.1.1.1.1
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_4_1_1_1_1", map);
        }
    }
    //1.1.1.1.4.2
    public static void track42() {
        // Unlike track41, all five slots are filled again. With the flag off, a type-1 user with
        // positive balance gets 1_1_1_1_4_2.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = "1_1_1_1_4_2";
            String idA = "1_0_1_1_4_2";
            String idB = "1_2_0_1_4_2";
            String idC = "1_2_1_0_4_2";
            String idD = "1_2_0_0_4_2";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.2.4.2
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_4_2");
        }
    }
    //1.1.1.1.4.2.1
    public static void track421() {
        // With the flag on, a non-type-1 user sends 1_2_0_0_4_2_1, then 1_2_2_2_4_2_1.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = "1_1_1_1_4_2_1";
            String idA = "1_0_1_1_4_2_1";
            String idB = "1_2_0_1_4_2_1";
            String idC = "1_2_1_0_4_2_1";
            String idD = "1_2_0_0_4_2_1";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.2.4.2.1
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_4_2_1");
        }
    }
    //1.1.1.1.4.2.1.1
    public static void track4211() {
        // The recharge pay tap: the step between track421 and trackAmount42111_1.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            // With the flag off, a type-1 user without positive balance picks idA,
            // 1_0_1_1_4_2_1_1, then 1_2_2_2_4_2_1_1 follows.
            String idAA = "1_1_1_1_4_2_1_1";
            String idA = "1_0_1_1_4_2_1_1";
            String idB = "1_2_0_1_4_2_1_1";
            String idC = "1_2_1_0_4_2_1_1";
            String idD = "1_2_0_0_4_2_1_1";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.2.4.2.1.1
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_4_2_1_1");
        }
    }
    //1.1.1.1.4.2.1.1.1
    public static void trackAmount42111_1(String amount) {
        // One map carries the same Amount to both events.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("Amount", amount);

            String idAA = "1_1_1_1_4_2_1_1_1";
            String idA = "1_0_1_1_4_2_1_1_1";
            String idB = "1_2_0_1_4_2_1_1_1";
            String idC = "1_2_1_0_4_2_1_1_1";
            String idD = "1_2_0_0_4_2_1_1_1";
            // For example, with the flag on a type-1 user picks idC, 1_2_1_0_4_2_1_1_1.
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId, map);

            //1.2.2.2.4.2.1.1.1
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_4_2_1_1_1", map);
        }
    }

    //1.2.2.3.2.6
    public static void trackShareEvent() {
        // Only the city gate applies. There is no pickEventId call, so logged-out users and every
        // flag and balance state send the same single id.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_3_2_6");
        }
    }
    //1.1.1.1.2.1.4.2
    public static void track21142() {
        // With the flag off, a non-type-1 user sends 1_2_0_1_2_1_4_2, then 1_2_2_2_2_1_4_2.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = "1_1_1_1_2_1_4_2";
            String idA = "1_0_1_1_2_1_4_2";
            String idB = "1_2_0_1_2_1_4_2";
            String idC = "1_2_1_0_2_1_4_2";
            String idD = "1_2_0_0_2_1_4_2";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.2.2.1.4.2
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_2_1_4_2");
        }
    }
    //1.1.1.1.2.1.4.3
    public static void track21143() {
        // With the flag on and no user, the call sends 1_2_0_0_2_1_4_3, then 1_2_2_2_2_1_4_3.
        if(!TextUtils.isEmpty(MyApplication.getJmCity()) && MyApplication.getJmCity().contains(city)) {
            String idAA = "1_1_1_1_2_1_4_3";
            String idA = "1_0_1_1_2_1_4_3";
            String idB = "1_2_0_1_2_1_4_3";
            String idC = "1_2_1_0_2_1_4_3";
            String idD = "1_2_0_0_2_1_4_3";
            String eventId = AnalyticsEvents.pickEventId(idAA, idA, idB, idC, idD);
            MobclickAgent.onEvent(MyApplication.getInstance2(), eventId);

            //1.2.2.2.2.1.4.3
            MobclickAgent.onEvent(MyApplication.getInstance2(), "1_2_2_2_2_1_4_3");
        }
    }
}
