/*
 * Shows one FAQ entry. The caller passes the question and answer text as intent extras under "q"
 * and "a", and onCreate reads them back into two text views under a fixed title.
 */
package com.baidu.adt.hmi.taxihailingandroid.usercentermodule.servicecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.adt.hmi.taxihailingandroid.BaseActivity;
import com.baidu.adt.hmi.taxihailingandroid.R;
import com.baidu.adt.hmi.taxihailingandroid.widget.TitleBar;

/**
 * @ClassName QuestionDetailActivity
 * @Description 问题详情
 */
public class QuestionDetailActivity extends BaseActivity {

    /**
     * 开启该页面的入口
     */
    public static void startNewActivity(Context context, String q, String a) {
        // These keys must match the ones onCreate reads; a missing extra shows as empty text.
        Intent intent = new Intent(context, QuestionDetailActivity.class);
        intent.putExtra("q", q);
        intent.putExtra("a", a);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.question_detail);
        Intent intent = getIntent();
        String q = intent.getStringExtra("q");
        String a = intent.getStringExtra("a");

        TextView question = findViewById(R.id.question);
        question.setText(q);
        TextView answer = findViewById(R.id.answer);
        answer.setText(a);
    }

    @Override
    public String getPageName() {
        return "question_detail";
    }
}
