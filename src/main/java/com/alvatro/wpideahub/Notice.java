/*
 * Plain data holder for a notice: title and message text, an image, a link, and colour strings for
 * the background, title, text and action button. Its fields are package-private and have getters
 * only.
 */
package com.alvatro.wpideahub;

public class Notice {

    public String getActionBg() {
        return actionBg;
    }

    public String getActionColor() {
        return actionColor;
    }

    public String getActionTxt() {
        return actionTxt;
    }

    public String getBg() {
        return bg;
    }

    public String getImg() {
        return img;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getTxtColor() {
        return txtColor;
    }

    public String getUrl() {
        return url;
    }

    String actionBg;
    String actionColor;
    String actionTxt;
    String bg;
    String img;
    String titleColor;
    String txtColor;
    String url;

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    String title;
    String msg;

    @Override
    public String toString() {
        // Only the title and url are included.
        return "Notice { "+ "title = '"+this.title+"', url = '"+this.url+"'}";
    }


}
