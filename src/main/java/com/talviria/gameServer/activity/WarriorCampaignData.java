/*
 * Parses one campaign configuration JSON object into public fields and nested static value
 * classes, and renders it back as indented JSON-like text. The constructor reads the top-level
 * timing fields, then goes into campaignContent and its campaign object. It hands localized text
 * arrays to parseLocalizedTexts, condition arrays to parseConditions, and nested objects to
 * Condition, Reward, Clock, Stage, PackData, Pack and RewardItem, each of which reads its own
 * slice. Absent numeric keys read as 0 through fastjson's getIntValue and getLongValue, and the
 * list and raw-array fields get empty containers when their key is absent. Parent toString methods
 * indent each child's text by four extra spaces.
 */
package com.talviria.gameServer.activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All fields are public and are set only in the constructor; the class has no setters, so callers
 * read the fields or assign them directly.
 */
public class WarriorCampaignData {

    // 对应 code 字段
    public String instanceID;
    // 对应 type 字段
    public int activityType;
    // 对应 readyTime 字段
    public long previewTime;
    // 对应 startTime 字段
    public long startTime;
    // 对应 settlementTime 字段
    public long settlementTime;
    // 对应 endTime 字段
    public long endTime;
    // 对应 campaignContent 的 tag 字段
    public String tag;

    public Map<String, String> title;   // 国家 - 标题

    // 国家-图标
    public Map<String, String> iconImage;

    // 国家-背景图
    public Map<String, String> bgImage;

    // 开启条件类型
    public int conditionTies;

    // 条件集
    public List<Condition> conditionList;

    // 主题
    public String theme;

    // 主题ID
    public int themeId;

    // 开启等级
    public int openRank;

    // 高级商店id
    public String advancedStoreId;

    // 豪华商店id
    public String deluxeStoreId;

    // 小游戏id
    public String smallGame;

    // 数字组ID
    public String numGroup;

    // 关卡包
    public String pack;

    // 自定义关卡包
    public String customPack;

    /**
     * Read with getString, so it is null when the campaign object has no customRank key.
     */
    public String customRank;

    //卡牌数据集
    public PackData packData;

    // 领取配置
    public List<Reward> rewards;

    // 预览开启条件类型
    public int previewConditionTies;

    /**
     * Built by parseConditions, like conditionList, so it is an empty list rather than null when
     * previewConditionList is absent.
     */
    public List<Condition> previewConditionList;

    // 时钟 campaign.clocks
    public List<Clock> clocks;

    // 阶段 对应 campaign.stages
    public List<Stage> stages;

    /**
     * Kept as the raw fastjson array without parsing into typed objects; the constructor assigns
     * an empty array when the key is absent.
     */
    public JSONArray sevenDaysChallenges;
    /**
     * Never null after construction: a missing levelType is replaced by an empty string.
     */
    public String levelType;

    /**
     * Read with getIntValue, so it is 0 when absent.
     */
    public int pointsNum;

    /**
     * Raw array taken as is, or an empty array when the key is absent, so toString can call
     * cvs.toString() without a null check.
     */
    public JSONArray cvs;

    /**
     * Like cvs, each of these five raw arrays is non-null after construction because an absent key
     * yields a new empty JSONArray.
     */
    public JSONArray permit; //特权
    public JSONArray collects; // 集卡
    public JSONArray racingStages; // 冲刺排位
    public JSONArray milestone; // 里程碑
    public JSONArray task; // 任务

    /**
     * Read with getIntValue, so 0 when the key is absent.
     */
    public int split;

    /**
     * Read with getIntValue, so 0 when the key is absent.
     */
    public int showPermit;

    /**
     * Read with getString, so null when the key is absent.
     */
    public String pointsGroupId;

    /**
     * Requires jsonData to hold a campaignContent object that in turn holds a campaign object,
     * because both are dereferenced without a null check; every other key may be absent.
     */
    public WarriorCampaignData(JSONObject jsonData) {
        // 基础字段
        instanceID = jsonData.getString("code");
        // getIntValue returns 0 for a missing or null key, so a config without type gets
        // activityType 0.
        activityType = jsonData.getIntValue("type");
        // The four timestamps are read as longs and default to 0 when absent; this class does not
        // compare them or fix their unit.
        previewTime = jsonData.getLongValue("readyTime");
        startTime = jsonData.getLongValue("startTime");
        settlementTime = jsonData.getLongValue("settlementTime");
        endTime = jsonData.getLongValue("endTime");

        // campaignContent 部分
        JSONObject campaignContent = jsonData.getJSONObject("campaignContent");
        // tag comes from campaignContent, one level above the campaign object that supplies the
        // remaining fields.
        tag = campaignContent.getString("tag");

        // campaign 部分
        JSONObject campaign = campaignContent.getJSONObject("campaign");

        // 标题
        title = parseLocalizedTexts(campaign.getJSONArray("title"));

        // 图标
        iconImage = parseLocalizedTexts(campaign.getJSONArray("iconImage"));

        // 背景图
        bgImage = parseLocalizedTexts(campaign.getJSONArray("bgImage"));

        // 开启条件
        this.conditionTies = campaign.getIntValue("conditionTies");
        // parseConditions handles a null array, so a campaign without conditionList still gets an
        // empty, non-null list here.
        this.conditionList = parseConditions(campaign.getJSONArray("conditionList"));

        // 主题
        theme = campaign.getString("theme");
        // theme is a string and themeId an int; both are read separately, and nothing here checks
        // that they agree.
        themeId = campaign.getIntValue("themeId");

        // 开启等级
        openRank = campaign.getIntValue("openRank");

        // 商店ID
        advancedStoreId = campaign.getString("advancedStoreId");
        // Both store ids are null when their keys are absent, since getString returns null for
        // missing keys.
        deluxeStoreId = campaign.getString("deluxeStoreId");

        // 小游戏ID
        smallGame = campaign.getString("smallGame");

        // 数字组ID
        numGroup = campaign.getString("numGroup");

        // 关卡包
        pack = campaign.getString("pack");
        // customPack and customRank are plain strings, null when absent, with no link to pack
        // checked here.
        customPack = campaign.getString("customPack");
        customRank = campaign.getString("customRank");

        // split and showPermit are ints and fall back to 0 when absent.
        split = campaign.getIntValue("split");
        showPermit = campaign.getIntValue("showPermit");

        // pointsGroupId is read as a string, so it is null when absent.
        pointsGroupId = campaign.getString("pointsGroupId");
     // 卡包数据
        if (campaign.containsKey("packData")) {
            // packData stays null when the key is absent; it is the one nested object left null
            // instead of empty, and toString prints it as a bare null.
            packData = new PackData(campaign.getJSONObject("packData"));
        }

        // 领取配置
        rewards = new ArrayList<>();
        // rewards is always a list; when the key is absent it stays empty.
        if (campaign.containsKey("rewards")) {
            JSONArray rewardsArray = campaign.getJSONArray("rewards");
            // When the key is present its value must be a non-null array, because size() is called
            // on it directly; items are added in array order.
            for (int i = 0; i < rewardsArray.size(); i++) {
                rewards.add(new Reward(rewardsArray.getJSONObject(i)));
            }
        }

        // 预览条件
        previewConditionTies = campaign.getIntValue("previewConditionTies");
        // Preview conditions use the same parsing as the opening conditions, with
        // previewConditionTies read as 0 when absent.
        previewConditionList = parseConditions(campaign.getJSONArray("previewConditionList"));

        // 时钟
        clocks = new ArrayList<>();
        // clocks is always a list; when the key is present the value must be a non-null array of
        // objects, each turned into a Clock in order.
        if (campaign.containsKey("clocks")) {
            JSONArray clocksArray = campaign.getJSONArray("clocks");
            for (int i = 0; i < clocksArray.size(); i++) {
                clocks.add(new Clock(clocksArray.getJSONObject(i)));
            }
        }

        // 阶段
        stages = new ArrayList<>();
        // stages is always a list; each array element becomes a Stage in the same order as in the
        // JSON.
        if (campaign.containsKey("stages")) {
            JSONArray stagesArray = campaign.getJSONArray("stages");
            for (int i = 0; i < stagesArray.size(); i++) {
                stages.add(new Stage(stagesArray.getJSONObject(i)));
            }
        }

        // The raw array is stored by reference; when the key is absent an empty array is used so
        // toString can call toString on it directly.
        if (campaign.containsKey("sevenDaysChallenges")) {
            sevenDaysChallenges = campaign.getJSONArray("sevenDaysChallenges");
        } else {
            sevenDaysChallenges = new JSONArray();
        }

        levelType = campaign.getString("levelType");
        // Normalizes a missing or null levelType to an empty string, so readers can call string
        // methods on it without a null check.
        if (levelType == null) {
            levelType = "";
        }

        // getIntValue gives 0 when pointsNum is absent.
        pointsNum = campaign.getIntValue("pointsNum");

        // Same present-or-empty pattern as sevenDaysChallenges; the branches that follow repeat it
        // for permit, collects, racingStages, milestone and task.
        if (campaign.containsKey("cvs")) {
            cvs = campaign.getJSONArray("cvs");
        } else {
            cvs = new JSONArray();
        }

        // permit stays unparsed; an absent key gives an empty array.
        if(campaign.containsKey("permit")){
            permit = campaign.getJSONArray("permit");
        }else {
            permit = new JSONArray();
        }
        // collects stays unparsed; an absent key gives an empty array.
        if(campaign.containsKey("collects")) {
            collects = campaign.getJSONArray("collects");
        } else {
            collects = new JSONArray();
        }
        // racingStages stays unparsed; an absent key gives an empty array.
        if(campaign.containsKey("racingStages")) {
            racingStages = campaign.getJSONArray("racingStages");
        } else {
            racingStages = new JSONArray();
        }
        // milestone stays unparsed; an absent key gives an empty array.
        if (campaign.containsKey("milestone")) {
            milestone = campaign.getJSONArray("milestone");
        } else {
            milestone = new JSONArray();
        }
        // task stays unparsed; an absent key gives an empty array.
        if (campaign.containsKey("task")) {
            task = campaign.getJSONArray("task");
        } else {
            task = new JSONArray();
        }
    }

    /**
     * Turns an array of {country, value} objects into a country-to-value map, or an empty map for
     * a null array. If a country repeats, the later entry wins:
     * [{"country":"en","value":"A"},{"country":"en","value":"B"}] yields {en=B}.
     */
    private Map<String, String> parseLocalizedTexts(JSONArray jsonArray) {
        Map<String, String> resultMap = new HashMap<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                // A missing country key puts a null key into the HashMap, which HashMap accepts; a
                // missing value stores null.
                resultMap.put(item.getString("country"), item.getString("value"));
            }
        }
        return resultMap;
    }

    /**
     * Returns an empty list for a null array, so conditionList and previewConditionList are never
     * null after construction.
     */
    private List<Condition> parseConditions(JSONArray jsonArray) {
        List<Condition> conditions = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                // Each element must be a JSON object; the Condition constructor reads its fields.
                conditions.add(new Condition(jsonArray.getJSONObject(i)));
            }
        }
        return conditions;
    }

    /**
     * The JSON keys differ from the field names: conditionValue feeds value and conditionType
     * feeds compareType, while type keeps its name.
     */
    public static class Condition {
        public int type; // 条件类型
        public String value; // 条件值
        public int compareType; // 条件符号

        public Condition(JSONObject json) {
            this.type = json.getIntValue("type");
            this.value = json.getString("conditionValue");
            this.compareType = json.getIntValue("conditionType");
        }
        
        @Override
        public String toString() {
            // value is written inside quotes, so a null value appears as "null" because
            // StringBuilder appends the text null for a null string.
            StringBuilder sb = new StringBuilder();
            sb.append("{\n");
            sb.append("  \"type\": ").append(type).append(",\n");
            sb.append("  \"value\": \"").append(value).append("\",\n");
            sb.append("  \"compareType\": ").append(compareType).append("\n");
            sb.append("}");
            return sb.toString();
        }
    }

    /**
     * One reward row; int fields default to 0 when their key is absent, and the string fields exp,
     * free, advanced, deluxe and diamond default to null.
     */
    public static class Reward {
        public int level;          // 等级
        public String exp;
        public int isJackpot;      // 是否为jackpot
        public String free;        // 普通-物品
        public int freeNum;      // 普通-物品数量
        public String advanced;          // 高级-物品
        public int advancedNum;  // 高级-物品数量
        public String deluxe;      // 豪华-物品
        public int deluxeNum;    // 豪华-物品数量
        public String diamond;         // 宝石奖励
        public int levelPush;

        /**
         * Every key is read directly by name from the given object; no key is required, and none
         * is checked.
         */
        public Reward(JSONObject json) {
            this.level = json.getIntValue("level");
            this.exp = json.getString("exp");
            this.isJackpot = json.getIntValue("isJackpot");
            this.free = json.getString("free");
            this.freeNum = json.getIntValue("freeNum");
            this.advanced = json.getString("advanced");
            this.advancedNum = json.getIntValue("advancedNum");
            this.deluxe = json.getString("deluxe");
            this.deluxeNum = json.getIntValue("deluxeNum");
            this.diamond = json.getString("diamond");
            this.levelPush = json.getIntValue("levelPush");
        }
        
        @Override
        public String toString() {
            // Output has one key per line in field order; string fields are quoted and int fields
            // are bare.
            StringBuilder sb = new StringBuilder();
            sb.append("{\n");
            sb.append("  \"level\": ").append(level).append(",\n");
            sb.append("  \"exp\": \"").append(exp).append("\",\n");
            sb.append("  \"isJackpot\": ").append(isJackpot).append(",\n");
            sb.append("  \"free\": \"").append(free).append("\",\n");
            sb.append("  \"freeNum\": ").append(freeNum).append(",\n");
            sb.append("  \"advanced\": \"").append(advanced).append("\",\n");
            sb.append("  \"advancedNum\": ").append(advancedNum).append(",\n");
            sb.append("  \"deluxe\": \"").append(deluxe).append("\",\n");
            sb.append("  \"deluxeNum\": ").append(deluxeNum).append(",\n");
            sb.append("  \"diamond\": \"").append(diamond).append("\",\n");
            sb.append("  \"levelPush\": ").append(levelPush).append("\n");
            // The closing brace has no trailing newline, so a parent can indent this block by
            // replacing newlines without leaving a dangling indent.
            return sb.append("}").toString();
        }
    }

    /**
     * One clock entry with its own list of RewardItem objects parsed from the nested rewards
     * array.
     */
    public static class Clock {
        public String storeId;     // 对应 clocks 的 storeId 字段
        public int level;          // 对应 clocks 的 level 字段
        public int isJackpot;      // 对应 clocks 的 isJackpot 字段
        public int unlockNum;      // 对应 clocks 的 unlockNum 字段
        public List<RewardItem> rewards; // 对应 clocks 的 rewards 字段

        public Clock(JSONObject json) {
            this.storeId = json.getString("storeId");
            this.level = json.getIntValue("level");
            this.isJackpot = json.getIntValue("isJackpot");
            this.unlockNum = json.getIntValue("unlockNum");
            
            // The list is created before the key check, so a clock without rewards has an empty
            // list, not null.
            this.rewards = new ArrayList<>();
            if (json.containsKey("rewards")) {
                JSONArray rewardsArray = json.getJSONArray("rewards");
                // When rewards is present it must be a non-null array; items keep their array
                // order.
                for (int i = 0; i < rewardsArray.size(); i++) {
                    this.rewards.add(new RewardItem(rewardsArray.getJSONObject(i)));
                }
            }
        }
        
        @Override
        public String toString() {
            // Child rewards are printed inline in the array, separated by ", ".
            StringBuilder sb = new StringBuilder();
            sb.append("{\n");
            sb.append("  \"storeId\": \"").append(storeId).append("\",\n");
            sb.append("  \"level\": ").append(level).append(",\n");
            sb.append("  \"isJackpot\": ").append(isJackpot).append(",\n");
            sb.append("  \"unlockNum\": ").append(unlockNum).append(",\n");
            sb.append("  \"rewards\": [");
            if (rewards != null) {
                for (int i = 0; i < rewards.size(); i++) {
                    if (i > 0) sb.append(", ");
                    // Replacing each newline with a newline plus four spaces pushes the child
                    // block right: a RewardItem line "  \"num\": 5" becomes "      \"num\": 5"
                    // inside the rewards array.
                    sb.append(rewards.get(i).toString().replace("\n", "\n    "));
                }
            }
            sb.append("]\n");
            sb.append("}");
            return sb.toString();
        }
    }

    /**
     * One stage entry; points is kept as a string and rewards as parsed RewardItem objects.
     */
    public static class Stage {
        public int level;          // 对应 stages 的 level 字段
        public int isJackpot;      // 对应 stages 的 isJackpot 字段
        public String points;          // 对应 stages 的 points 字段
        public List<RewardItem> rewards; // 对应 stages 的 rewards 字段

        public Stage(JSONObject json) {
            this.level = json.getIntValue("level");
            this.isJackpot = json.getIntValue("isJackpot");
            this.points = json.getString("points");
            
            // Empty list when rewards is absent, so code that iterates stage rewards needs no null
            // check.
            this.rewards = new ArrayList<>();
            if (json.containsKey("rewards")) {
                JSONArray rewardsArray = json.getJSONArray("rewards");
                for (int i = 0; i < rewardsArray.size(); i++) {
                    this.rewards.add(new RewardItem(rewardsArray.getJSONObject(i)));
                }
            }
        }
        
        @Override
        public String toString() {
            // Same layout as Clock.toString, with points written without quotes.
            StringBuilder sb = new StringBuilder();
            sb.append("{\n");
            sb.append("  \"level\": ").append(level).append(",\n");
            sb.append("  \"isJackpot\": ").append(isJackpot).append(",\n");
            sb.append("  \"points\": ").append(points).append(",\n");
            sb.append("  \"rewards\": [");
            if (rewards != null) {
                for (int i = 0; i < rewards.size(); i++) {
                    if (i > 0) sb.append(", ");
                    // Each child block is indented by four spaces by rewriting its newlines, as in
                    // Clock.toString.
                    sb.append(rewards.get(i).toString().replace("\n", "\n    "));
                }
            }
            sb.append("]\n");
            sb.append("}");
            return sb.toString();
        }
    }

    /**
     * A code-and-count pair shared by Clock, Stage and Pack rewards; num is 0 when absent and code
     * is null when absent.
     */
    public static class RewardItem {
        public String code;        // 对应 rewards 的 code 字段
        public int num;            // 对应 rewards 的 num 字段

        public RewardItem(JSONObject json) {
            this.code = json.getString("code");
            this.num = json.getIntValue("num");
        }
        
        @Override
        public String toString() {
            // A flat two-key block; the parent handles indentation.
            StringBuilder sb = new StringBuilder();
            sb.append("{\n");
            sb.append("  \"code\": \"").append(code).append("\",\n");
            sb.append("  \"num\": ").append(num).append("\n");
            sb.append("}");
            return sb.toString();
        }
    }

    // PackData相关类
    public static class PackData {
        /**
         * Initialized at declaration, so title is an empty map even when the packData object has
         * no title key.
         */
        public Map<String, String> title = new HashMap<>(); // 标题
        public int conditionTies; // 条件类型
        public List<Condition> conditionList; // 条件列表
        public List<Pack> packs; // 卡包列表

        /**
         * Parses its own condition and pack lists inline; parseLocalizedTexts and parseConditions
         * are instance methods of the outer class and so cannot be called from this static nested
         * class without an outer instance.
         */
        public PackData(JSONObject json) {
            // 解析标题
            if (json.containsKey("title")) {
                JSONArray titlesArray = json.getJSONArray("title");
                for (int i = 0; i < titlesArray.size(); i++) {
                    JSONObject item = titlesArray.getJSONObject(i);
                    // Same country-to-value mapping as parseLocalizedTexts, including later
                    // duplicates replacing earlier ones.
                    title.put(item.getString("country"), item.getString("value"));
                }
            }

            // 条件类型
            conditionTies = json.getIntValue("conditionTies");

            // 条件列表
            conditionList = new ArrayList<>();
            // conditionList is empty, never null, when the key is absent; when present it must be
            // a non-null array.
            if (json.containsKey("conditionList")) {
                JSONArray conditionsArray = json.getJSONArray("conditionList");
                for (int i = 0; i < conditionsArray.size(); i++) {
                    conditionList.add(new Condition(conditionsArray.getJSONObject(i)));
                }
            }

            // 卡包列表
            packs = new ArrayList<>();
            // packs keeps the array order of the JSON; each element becomes a Pack.
            if (json.containsKey("packs")) {
                JSONArray packsArray = json.getJSONArray("packs");
                for (int i = 0; i < packsArray.size(); i++) {
                    packs.add(new Pack(packsArray.getJSONObject(i)));
                }
            }
        }
        
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("{\n");
            
            // 标题
            sb.append("  \"title\": {");
            // HashMap iteration order is unspecified, so the countries in title may print in any
            // order.
            if (title != null) {
                boolean first = true;
                for (Map.Entry<String, String> entry : title.entrySet()) {
                    if (!first) sb.append(", ");
                    sb.append("\"").append(entry.getKey()).append("\": \"")
                      .append(entry.getValue()).append("\"");
                    first = false;
                }
            }
            sb.append("},\n");
            
            // 条件类型
            sb.append("  \"conditionTies\": ").append(conditionTies).append(",\n");
            
            // 条件列表
            sb.append("  \"conditionList\": [");
            if (conditionList != null) {
                for (int i = 0; i < conditionList.size(); i++) {
                    if (i > 0) sb.append(", ");
                    // Conditions and packs are indented four spaces per nesting level by rewriting
                    // their newlines.
                    sb.append(conditionList.get(i).toString().replace("\n", "\n    "));
                }
            }
            sb.append("],\n");
            
            // 卡包列表
            sb.append("  \"packs\": [");
            if (packs != null) {
                for (int i = 0; i < packs.size(); i++) {
                    if (i > 0) sb.append(", ");
                    sb.append(packs.get(i).toString().replace("\n", "\n    "));
                }
            }
            sb.append("]\n");
            
            sb.append("}");
            return sb.toString();
        }
    }

    /**
     * A pack entry; rate is kept as the raw string from the JSON, num is 0 when absent, and
     * rewards holds RewardItem objects.
     */
    public static class Pack {
        public String rate; // 概率
        public String priceId; // 价格商品ID
        public int num;
        public List<RewardItem> rewards; // 奖励列表

        public Pack(JSONObject json) {
            this.rate = json.getString("rate");
            this.priceId = json.getString("priceId");
            this.num = json.getIntValue("num");
            
            // Empty list when rewards is absent, matching Clock and Stage.
            this.rewards = new ArrayList<>();
            if (json.containsKey("rewards")) {
                JSONArray rewardsArray = json.getJSONArray("rewards");
                for (int i = 0; i < rewardsArray.size(); i++) {
                    this.rewards.add(new RewardItem(rewardsArray.getJSONObject(i)));
                }
            }
        }
        
        @Override
        public String toString() {
            // String fields rate and priceId are quoted, num is bare.
            StringBuilder sb = new StringBuilder();
            sb.append("{\n");
            sb.append("  \"rate\": \"").append(rate).append("\",\n");
            sb.append("  \"priceId\": \"").append(priceId).append("\",\n");
            sb.append("  \"num\": ").append(num).append(",\n");
            sb.append("  \"rewards\": [");
            if (rewards != null) {
                for (int i = 0; i < rewards.size(); i++) {
                    if (i > 0) sb.append(", ");
                    sb.append(rewards.get(i).toString().replace("\n", "\n    "));
                }
            }
            sb.append("]\n");
            sb.append("}");
            return sb.toString();
        }
    }

    /**
     * Writes fields in declaration order as an indented JSON-like block; keys and values are
     * appended without escaping, so quotes inside values pass through unchanged.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{\n");
        sb.append("  \"instanceID\": \"").append(instanceID).append("\",\n");
        sb.append("  \"activityType\": ").append(activityType).append(",\n");
        sb.append("  \"previewTime\": ").append(previewTime).append(",\n");
        sb.append("  \"startTime\": ").append(startTime).append(",\n");
        sb.append("  \"settlementTime\": ").append(settlementTime).append(",\n");
        sb.append("  \"endTime\": ").append(endTime).append(",\n");
        sb.append("  \"tag\": \"").append(tag).append("\",\n");
        
        // 标题
        sb.append("  \"title\": {");
        // The three localized maps are printed inline as {"country": "value", ...} in HashMap
        // order.
        if (title != null) {
            boolean first = true;
            for (Map.Entry<String, String> entry : title.entrySet()) {
                if (!first) sb.append(", ");
                sb.append("\"").append(entry.getKey()).append("\": \"")
                  .append(entry.getValue()).append("\"");
                first = false;
            }
        }
        sb.append("},\n");
        
        // 图标
        sb.append("  \"iconImage\": {");
        if (iconImage != null) {
            boolean first = true;
            for (Map.Entry<String, String> entry : iconImage.entrySet()) {
                if (!first) sb.append(", ");
                sb.append("\"").append(entry.getKey()).append("\": \"")
                  .append(entry.getValue()).append("\"");
                first = false;
            }
        }
        sb.append("},\n");
        
        // 背景图
        sb.append("  \"bgImage\": {");
        if (bgImage != null) {
            boolean first = true;
            for (Map.Entry<String, String> entry : bgImage.entrySet()) {
                if (!first) sb.append(", ");
                sb.append("\"").append(entry.getKey()).append("\": \"")
                  .append(entry.getValue()).append("\"");
                first = false;
            }
        }
        sb.append("},\n");
        
        // 开启条件
        sb.append("  \"conditionTies\": ").append(conditionTies).append(",\n");
        sb.append("  \"conditionList\": [");
        // Condition blocks are indented four spaces by rewriting their newlines.
        if (conditionList != null) {
            for (int i = 0; i < conditionList.size(); i++) {
                if (i > 0) sb.append(", ");
                sb.append(conditionList.get(i).toString().replace("\n", "\n    "));
            }
        }
        sb.append("],\n");
        
        // 主题
        sb.append("  \"theme\": \"").append(theme).append("\",\n");
        sb.append("  \"themeId\": ").append(themeId).append(",\n");
        
        // 开启等级
        sb.append("  \"openRank\": ").append(openRank).append(",\n");
        
        // 商店ID
        sb.append("  \"advancedStoreId\": \"").append(advancedStoreId).append("\",\n");
        sb.append("  \"deluxeStoreId\": \"").append(deluxeStoreId).append("\",\n");
        
        // 小游戏ID
        sb.append("  \"smallGame\": \"").append(smallGame).append("\",\n");
        
        // 数字组ID
        sb.append("  \"numGroup\": \"").append(numGroup).append("\",\n");
        
        // 关卡包
        sb.append("  \"pack\": \"").append(pack).append("\",\n");
        sb.append("  \"customPack\": \"").append(customPack).append("\",\n");
        sb.append("  \"customRank\": \"").append(customRank).append("\",\n");
        
        // 卡牌数据集
        sb.append("  \"packData\": ").append(packData != null ? packData.toString().replace("\n", "\n    ") : "null").append(",\n");
        
        // 领取配置
        sb.append("  \"rewards\": [");
        // Rewards, preview conditions, clocks and stages below all use the same comma-separated,
        // indented array layout.
        if (rewards != null) {
            for (int i = 0; i < rewards.size(); i++) {
                if (i > 0) sb.append(", ");
                sb.append(rewards.get(i).toString().replace("\n", "\n    "));
            }
        }
        sb.append("],\n");
        
        // 预览条件
        sb.append("  \"previewConditionTies\": ").append(previewConditionTies).append(",\n");
        sb.append("  \"previewConditionList\": [");
        if (previewConditionList != null) {
            for (int i = 0; i < previewConditionList.size(); i++) {
                if (i > 0) sb.append(", ");
                sb.append(previewConditionList.get(i).toString().replace("\n", "\n    "));
            }
        }
        sb.append("],\n");
        
        // 时钟
        sb.append("  \"clocks\": [");
        if (clocks != null) {
            for (int i = 0; i < clocks.size(); i++) {
                if (i > 0) sb.append(", ");
                sb.append(clocks.get(i).toString().replace("\n", "\n    "));
            }
        }
        sb.append("],\n");
        
        // 阶段
        sb.append("  \"stages\": [");
        if (stages != null) {
            for (int i = 0; i < stages.size(); i++) {
                if (i > 0) sb.append(", ");
                sb.append(stages.get(i).toString().replace("\n", "\n    "));
            }
        }
        sb.append("],\n");
        
        // sevenDaysChallenges and the later raw arrays are called without null checks because the
        // constructor always assigns them; an object whose fields were later set to null would
        // fail here.
        sb.append("  \"sevenDaysChallenges\": ").append(sevenDaysChallenges.toString()).append(",\n");
        sb.append("  \"levelType\": \"").append(levelType).append("\",\n");
        // pointsNum is an int but is written inside quotes, as are split and showPermit below.
        sb.append("  \"pointsNum\": \"").append(pointsNum).append("\",\n");
        // Raw arrays are printed with fastjson's own compact JSONArray.toString, without the
        // indentation used for parsed children.
        sb.append("  \"cvs\": ").append(cvs.toString()).append(",\n  \"permit\": ").append(permit.toString()).append(",\n  \"collects\": ")
          .append(collects.toString()).append(",\n  \"racingStages\": ").append(racingStages.toString())
          .append(",\n  \"milestone\": ").append(milestone.toString()).append(",\n  \"task\": ").append(task.toString()).append(",\n");

        sb.append("  \"split\": \"").append(split).append("\",\n");
        
        sb.append("  \"showPermit\": \"").append(showPermit).append("\",\n");
        // The last entry has no trailing comma before the closing brace.
        sb.append("  \"pointsGroupId\": \"").append(pointsGroupId).append("\"\n");
        sb.append("}");
        return sb.toString();
    }
}
