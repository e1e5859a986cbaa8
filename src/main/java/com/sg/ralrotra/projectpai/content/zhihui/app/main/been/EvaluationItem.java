package com.sg.ralrotra.projectpai.content.zhihui.app.main.been;

import java.io.Serializable;

/**
 * One evaluation of a mall good, as the evaluation list returns it and EvaluationAdapter shows it.
 */
public class EvaluationItem implements Serializable {
    public String username;
    public String content;
    public String star;
    public String time;

    @Override
    public String toString() {
        return "EvaluationItem{username=" + username + ", content=" + content + ", star=" + star + ", time=" + time + "}";
    }
}
