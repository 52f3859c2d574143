/*
 * Holds one movement record's quantity, time, item, driver, vehicle, supplier and entry-by values,
 * which DataAdapter reads for display and filtering.
 */
package mellero.monish.palletmovementsystem.myview;

public class ListRecords {

    /**
     * An int, so an unset quantity reads as 0 and DataAdapter shows it as "0".
     */
    private int Qty;


    public int getQty() {
        return Qty;
    }

    public void setQty(int qty) {
        Qty = qty;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getItem() {
        return Item;
    }

    public void setItem(String item) {
        Item = item;
    }

    public String getDriverName() {
        return DriverName;
    }

    public void setDriverName(String driverName) {
        DriverName = driverName;
    }

    /**
     * DataAdapter splits this on colons and needs at least hour and minute parts. Any String field
     * left unset is null, so the five fields its filter searches must be set before filtering.
     */
    private  String Time;

    private  String Item;

    private String DriverName;


    public String getVehicleNo() {
        return VehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        VehicleNo = vehicleNo;
    }

    private String VehicleNo;

    public String getSupplierName() {
        return SupplierName;
    }

    public void setSupplierName(String supplierName) {
        SupplierName = supplierName;
    }

    private String SupplierName;

    public String getEntryBy() {
        return EntryBy;
    }

    public void setEntryBy(String entryBy) {
        EntryBy = entryBy;
    }

    private String EntryBy;
}
