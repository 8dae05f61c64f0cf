/*
 * Holds one app's display settings as a single space-separated line. Index 0 holds the package
 * name, indices 1–4 are slots this class ignores, and indices 5–13 hold nine integer settings.
 * newAppConfig parses such a line and toConfigString writes one back, always filling slots 1–4
 * with 0. A round trip therefore keeps the package and settings but not whatever slots 1–4 held.
 */
package com.zendalin.api.model;

public class AppConfigModel {
    /**
     * Fields are package-private, so code in the same package can read them without the getters.
     */
    String appPkg;
    //其中有效配置在索引5-13个参数
    int imageBrightness;//图片亮度
    int fullScreen;//是否协助全屏
    int a2;//是否协助a2
    int aiAntiColor;//是否协助ai抗色
    int dpi;//dpi程度
    int animationOffset;//偏移时间
    int contrastRatio;//对比度增强程度
    int autoRefreshFrequency;//自动刷新频率
    int regal;//regal质量

    /**
     * 解析以空格分隔的配置字符串
     * 索引0为包名，索引5-13为有效配置
     */
    public static AppConfigModel newAppConfig(String configStr) {

        AppConfigModel appConfigModel = new AppConfigModel();
        // Splits on a single space, so two adjacent spaces give an empty element, which shifts the
        // indices and makes parseInt throw. Fewer than 14 fields throws
        // ArrayIndexOutOfBoundsException, and fields after index 13 are ignored. For example,
        // "com.a 0 0 0 0 50 1 0 0 2 100 3 10 1" gives imageBrightness 50, dpi 2 and regal 1.
        String[] configArr = configStr.split(" ");
        appConfigModel.setAppPkg(configArr[0]);
        appConfigModel.setImageBrightness(Integer.parseInt(configArr[5]));
        appConfigModel.setFullScreen(Integer.parseInt(configArr[6]));
        appConfigModel.setA2(Integer.parseInt(configArr[7]));
        appConfigModel.setAiAntiColor(Integer.parseInt(configArr[8]));
        appConfigModel.setDpi(Integer.parseInt(configArr[9]));
        appConfigModel.setAnimationOffset(Integer.parseInt(configArr[10]));
        appConfigModel.setContrastRatio(Integer.parseInt(configArr[11]));
        appConfigModel.setAutoRefreshFrequency(Integer.parseInt(configArr[12]));
        appConfigModel.setRegal(Integer.parseInt(configArr[13]));
        return appConfigModel;
    }

    /**
     * Writes 14 fields in the order newAppConfig reads them, with no trailing space after regal.
     * The example line above comes back unchanged. A null appPkg is written as the text "null".
     */
    public String toConfigString() {
        StringBuffer configBuffer = new StringBuffer();
        configBuffer.append(appPkg + " ");
        configBuffer.append(0 + " ");
        configBuffer.append(0 + " ");
        configBuffer.append(0 + " ");
        configBuffer.append(0 + " ");
        configBuffer.append(imageBrightness + " ");
        configBuffer.append(fullScreen + " ");
        configBuffer.append(a2 + " ");
        configBuffer.append(aiAntiColor + " ");
        configBuffer.append(dpi + " ");
        configBuffer.append(animationOffset + " ");
        configBuffer.append(contrastRatio + " ");
        configBuffer.append(autoRefreshFrequency + " ");
        configBuffer.append(regal);
        return configBuffer.toString();
    }

    public int getImageBrightness() {
        return imageBrightness;
    }

    public void setImageBrightness(int imageBrightness) {
        this.imageBrightness = imageBrightness;
    }

    public int getFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(int fullScreen) {
        this.fullScreen = fullScreen;
    }

    public int getA2() {
        return a2;
    }

    public void setA2(int a2) {
        this.a2 = a2;
    }

    public int getAiAntiColor() {
        return aiAntiColor;
    }

    public void setAiAntiColor(int aiAntiColor) {
        this.aiAntiColor = aiAntiColor;
    }

    public int getDpi() {
        return dpi;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    public int getAnimationOffset() {
        return animationOffset;
    }

    public void setAnimationOffset(int animationOffset) {
        this.animationOffset = animationOffset;
    }

    public int getContrastRatio() {
        return contrastRatio;
    }

    public void setContrastRatio(int contrastRatio) {
        this.contrastRatio = contrastRatio;
    }

    public int getAutoRefreshFrequency() {
        return autoRefreshFrequency;
    }

    public void setAutoRefreshFrequency(int autoRefreshFrequency) {
        this.autoRefreshFrequency = autoRefreshFrequency;
    }

    public int getRegal() {
        return regal;
    }

    public void setRegal(int regal) {
        this.regal = regal;
    }

    public String getAppPkg() {
        return appPkg;
    }

    public void setAppPkg(String appPkg) {
        this.appPkg = appPkg;
    }

    @Override
    public String toString() {
        // Labelled debug form; use toConfigString, not this, for the stored line format.
        return "AppConfigModel{" +
                "appPkg='" + appPkg + '\'' +
                ", imageBrightness=" + imageBrightness +
                ", fullScreen=" + fullScreen +
                ", a2=" + a2 +
                ", aiAntiColor=" + aiAntiColor +
                ", dpi=" + dpi +
                ", animationOffset=" + animationOffset +
                ", contrastRatio=" + contrastRatio +
                ", autoRefreshFrequency=" + autoRefreshFrequency +
                ", regal=" + regal +
                '}';
    }
}
