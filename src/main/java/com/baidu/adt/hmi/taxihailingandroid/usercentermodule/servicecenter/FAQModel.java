/*
 * Holds FAQ data that Gson maps from JSON: a list of group names and a flat list of questions.
 * After parse() it also holds an index of questions by group. parse() must run before
 * getQuestions, because the index is built only there.
 */
package com.baidu.adt.hmi.taxihailingandroid.usercentermodule.servicecenter;

import com.google.gson.annotations.SerializedName;

import com.baidu.adt.hmi.taxihailingandroid.log.HLog;
import com.baidu.adt.hmi.taxihailingandroid.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName FAQModel
 */
public class FAQModel {
    @SerializedName("groups")
    public List<String> groupList;

    @SerializedName("questions")
    public List<QuestionModel> questionList;

    /**
     * Has no SerializedName key and is filled by parse(); getQuestions returns null for a group
     * that has no questions.
     */
    public Map<String, List<QuestionModel>> questionMap;

    public List<String> getGroupList() {
        return groupList;
    }

    public List<QuestionModel> getQuestionList() {
        return questionList;
    }

    public void setGroupList(List<String> groupList) {
        this.groupList = groupList;
    }

    public void setQuestionList(List<QuestionModel> questionList) {
        this.questionList = questionList;
    }

    public List<QuestionModel> getQuestions(String group) {
        return questionMap.get(group);
    }

    /**
     * 解析数据的方法
     */
    public void parse() {
        //解析问题列表成Map
        questionMap = new HashMap<>();
        // Questions keep their input order within each group. For example, questions in groups A,
        // B, A give A -> [q1, q3] and B -> [q2]. An empty questionList gives an empty map, and
        // questionList must not be null.
        for (QuestionModel questionModel : questionList) {
            List<QuestionModel> models = questionMap.get(questionModel.group);
            // An existing list is extended and put back under the same key, which keeps the same
            // list rather than creating a new one.
            if (CollectionUtils.isEmpty(models)) {
                models = new ArrayList<>();
            }
            models.add(questionModel);
            questionMap.put(questionModel.group, models);
        }
        HLog.d("解析后数据：" + questionMap);
    }

    public static class QuestionModel {
        @SerializedName("G")
        public String group;

        @SerializedName("Q")
        public String question;

        @SerializedName("A")
        public String answer;

        public String getAnswer() {
            return answer;
        }

        public String getQuestion() {
            return question;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public void setQuestion(String question) {
            this.question = question;
        }
    }
}
