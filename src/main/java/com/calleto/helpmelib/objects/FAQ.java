/*
 * Plain holder for one FAQ entry, filled entirely through its single constructor, which runs every
 * setter once. Unlike most other holders here it does not implement Serializable.
 */
package com.calleto.helpmelib.objects;

/**
 * This class is relative to FAQ data
 */
public class FAQ {

    /**
     * These initializers are always overwritten, because the only constructor sets every field; a
     * null argument therefore stays null.
     */
    private int id_faq=0;
    private String plan_faq="";
    private String title_faq="";
    private String content_faq="";
    private String cta_text="";
    /**
     * Kept as a raw int with no range check here.
     */
    private int cta_type=0;
    private String image_faq="";
    private String video_faq="";

    /**
     * Argument order matches field order: id and plan first, then title, content and
     * call-to-action values, with the two media strings last.
     */
    public FAQ(int id_faq,String plan_faq, String title_faq,String content_faq,String cta_text,int cta_type,String image_faq,String video_faq){
        setId_faq(id_faq);
        setPlan_faq(plan_faq);
        setTitle_faq(title_faq);
        setContent_faq(content_faq);
        setCta_text(cta_text);
        setCta_type(cta_type);
        setImage_faq(image_faq);
        setVideo_faq(video_faq);
    }

    public String getContent_faq() {
        return content_faq;
    }

    public void setContent_faq(String content_faq) {
        this.content_faq = content_faq;
    }

    public String getCta_text() {
        return cta_text;
    }

    public void setCta_text(String cta_text) {
        this.cta_text = cta_text;
    }

    public int getCta_type() {
        return cta_type;
    }

    public void setCta_type(int cta_type) {
        this.cta_type = cta_type;
    }

    public int getId_faq() {
        return id_faq;
    }

    public void setId_faq(int id_faq) {
        this.id_faq = id_faq;
    }

    public String getImage_faq() {
        return image_faq;
    }

    public void setImage_faq(String image_faq) {
        this.image_faq = image_faq;
    }

    public String getPlan_faq() {
        return plan_faq;
    }

    public void setPlan_faq(String plan_faq) {
        this.plan_faq = plan_faq;
    }

    public String getTitle_faq() {
        return title_faq;
    }

    public void setTitle_faq(String title_faq) {
        this.title_faq = title_faq;
    }

    public String getVideo_faq() {
        return video_faq;
    }

    public void setVideo_faq(String video_faq) {
        this.video_faq = video_faq;
    }
}
