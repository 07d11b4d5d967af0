/*
 * Holds app-wide constants: a list of URL path fragments that can be tested against a URL, plus
 * static counters and flags. The statics belong to the process, start at 0 or false, and any code
 * can read or write them.
 */
package com.velravio.util;

public class Constants {

    public enum GoBackHome{
        HP_JOIN_MARKETING("/customer/hpjoinmarketing"),
        YELLOW_UMBRELLA_JOIN_MARKETING("/customer/yellowUmbrellaJoinMarketing"),
        JOIN_MARKETING("/customer/joinmarketing"),
        EXT_JOIN_MARKETING("/customer/extjoinmarketing"),
        ORDER_FINISH("/order/finish");

        String path;

        private GoBackHome(String path){
            this.path = path;
        }

        public static boolean urlCheck(String url){
            boolean isMatch = false;
            for(GoBackHome g: values()){
                if(url.contains(g.path)){
                    isMatch = true;
                }
            }
            return isMatch;
        }

    }

    public static int firstCount;
    public static int secondCount;

    public static boolean firstEnabled;
    public static boolean secondEnabled;
    public static boolean thirdEnabled;
}
