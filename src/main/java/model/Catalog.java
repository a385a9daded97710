package model;

/**
 * Names of the upgrade screen images (GolfService.getUpgradeOrOnboardingImages, ChOutputHandler2):
 * the premium image and the FenneVo image.
 */
public class Catalog {
    private String premiumImage;
    private String fenneVoImage;

    public String getPremiumImage() {
        return premiumImage;
    }

    public void setPremiumImage(String premiumImage) {
        this.premiumImage = premiumImage;
    }

    public String getFenneVoImage() {
        return fenneVoImage;
    }

    public void setFenneVoImage(String fenneVoImage) {
        this.fenneVoImage = fenneVoImage;
    }
}
