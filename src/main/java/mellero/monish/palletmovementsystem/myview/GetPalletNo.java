/*
 * Holds one pallet asset's identifiers, supplier and item description together with a selection
 * flag, all set and read through plain getters and setters.
 */
package mellero.monish.palletmovementsystem.myview;

public class GetPalletNo {



    private String AssetId;
    public String getAssetId() {
        return AssetId;
    }

    public void setAssetId(String assetId) {
        AssetId = assetId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Defaults to false until setSelected is called, so a new object starts unselected.
     */
    private boolean isSelected;


    private String AssetUdCode;
    private String Supllier;
    private String ItemDesc;

    public String getAssetUdCode() {
        return AssetUdCode;
    }

    public void setAssetUdCode(String assetUdCode) {
        AssetUdCode = assetUdCode;
    }

    public String getSupllier() {
        return Supllier;
    }

    public void setSupllier(String supllier) {
        Supllier = supllier;
    }

    public String getItemDesc() {
        return ItemDesc;
    }

    public void setItemDesc(String itemDesc) {
        ItemDesc = itemDesc;
    }
}
