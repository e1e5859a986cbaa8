package com.sg.ralrotra.projectpai.content.zhihui.app.main.been;

import java.io.Serializable;

/**
 * A news entry. FragmentThree only keeps a list of this type; no field of it is read yet.
 */
public class NewsContent implements Serializable {
}
