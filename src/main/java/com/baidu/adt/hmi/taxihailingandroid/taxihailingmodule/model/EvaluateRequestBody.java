/*
 * Holds one order's rating for Gson to turn into JSON, with each annotated field written under its
 * snake_case wire name. The overall score and every sub-item's score travel as strings, and the
 * sub-items go into evalSub as EvalInfo entries. The setters only assign the public fields, so
 * filling the object either way produces the same JSON.
 */
package com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The rating of one order as sent to ordercar/order_appraisal/.
 */
public class EvaluateRequestBody {
    /**
     * Has no annotation, so Gson writes it under its own field name, memo.
     */
    public String memo;
    @SerializedName("order_no")
    public String orderNo;
    @SerializedName("appraisal_customer_phone")
    public String appraisalCustomerPhone;
    @SerializedName("evaluate_score")
    public String evaluateScore;
    @SerializedName("eval_sub")
    public ArrayList<EvalInfo> evalSub;

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setAppraisalCustomerPhone(String appraisalCustomerPhone) {
        this.appraisalCustomerPhone = appraisalCustomerPhone;
    }

    public void setEvaluateScore(String evaluateScore) {
        this.evaluateScore = evaluateScore;
    }

    public void setEvalSub(ArrayList<EvalInfo> evalSub) {
        this.evalSub = evalSub;
    }

    /**
     * One rated sub-item of the order; its id is the only numeric field, and the name, score and
     * tag are sent as strings.
     */
    public static class EvalInfo {
        @SerializedName("eval_sub_id")
        public int evalSubId;
        @SerializedName("eval_sub_name")
        public String evalSubName;
        @SerializedName("eval_sub_score")
        public String evalSubScore;
        @SerializedName("eval_sub_tag")
        public String evalSubTag;

        public void setEvalSubId(int evalSubId) {
            this.evalSubId = evalSubId;
        }

        public void setEvalSubName(String evalSubName) {
            this.evalSubName = evalSubName;
        }

        public void setEvalSubScore(String evalSubScore) {
            this.evalSubScore = evalSubScore;
        }

        public void setEvalSubTag(String evalSubTag) {
            this.evalSubTag = evalSubTag;
        }
    }
}
