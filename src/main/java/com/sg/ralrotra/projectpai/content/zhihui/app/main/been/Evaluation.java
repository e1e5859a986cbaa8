package com.sg.ralrotra.projectpai.content.zhihui.app.main.been;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the mall evaluation list (mall/app/goods/evaluation/list.json), parsed by gson:
 * {"evaluataions":[{EvaluationItem}, ...]}.
 */
public class Evaluation implements Serializable {
    public ArrayList<EvaluationItem> evaluataions;

    /**
     * Never null: a page without the key gives an empty list.
     */
    public ArrayList<EvaluationItem> getEvaluataions() {
        if (evaluataions == null) {
            evaluataions = new ArrayList<EvaluationItem>();
        }
        return evaluataions;
    }
}
