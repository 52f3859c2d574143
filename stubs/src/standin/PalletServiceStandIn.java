/*
 * A stand-in for the app's web service: the .ashx handler that WSPSAPI posts to, which is not part
 * of this repository. It listens on 127.0.0.1, answers the methods the app calls in the same wire
 * format (form fields MethodName and the named parameters; a reply {Status, Data, ErrorMessage}),
 * and keeps users, suppliers, items, pallets and entries in memory, seeded from standin-data.json.
 * Any path is answered, so any API and handler name set in the app's settings reaches it.
 * Start: port as the first argument, optionally a data file as the second.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PalletServiceStandIn {
    /** Where a pallet is: 0 is the plant, any other value the SupplierId it is at. */
    private static final int PLANT = 0;

    private final JSONArray users, suppliers, items, pallets;
    private final List<JSONObject> entries = new ArrayList<>();
    private HttpServer server;

    public PalletServiceStandIn(String dataFile) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), "UTF-8"));
        users = data.getJSONArray("users");
        suppliers = data.getJSONArray("suppliers");
        items = data.getJSONArray("items");
        pallets = data.getJSONArray("pallets");
    }

    public static void main(String[] args) throws Exception {
        PalletServiceStandIn standIn = new PalletServiceStandIn(args.length > 1 ? args[1] : "stubs/standin-data.json");
        int port = standIn.start(Integer.parseInt(args[0]));
        System.out.println("Stand-in web service on http://127.0.0.1:" + port + "/<api>/<handler>.ashx");
    }

    /** Listens on 127.0.0.1 at the port (0 takes a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] reply = answer(readForm(exchange.getRequestBody())).toString().getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private synchronized JSONObject answer(Map<String, String> form) {
        try {
            String method = String.valueOf(form.get("MethodName"));
            switch (method) {
                case "ValidateUser":
                    return validateUser(form.get("pStrUserCode"), form.get("pStrPassword"));
                case "GetSupplier":
                    return success(suppliers, "");
                case "GetItems":
                    return success(items(number(form, "pintSupplierId")), "");
                case "GetItemBalance":
                    return balance(number(form, "pintItemId"), PLANT);
                case "GetSuppItemBalance":
                    return balance(number(form, "pintItemId"), number(form, "pintSupplierId"));
                case "GetInEntryPalletList":
                    return success(palletsAt(number(form, "pintItemId"), number(form, "pintSupplierId")), "");
                case "GetOutEntryPalletList":
                    return success(palletsAt(number(form, "pintItemId"), PLANT), "");
                case "InsertTrnPallet":
                    return insertTrnPallet(new JSONArray(form.get("pStrJSONMT")).getJSONObject(0), new JSONArray(form.get("pStrJSONDT")));
                case "GetPalletEntry":
                    return palletEntries(form.get("pDtDate"), form.get("pStrTrType"));
                default:
                    return failure("Unknown method " + method);
            }
        } catch (Exception e) {
            return failure(e.toString());
        }
    }

    private static int number(Map<String, String> form, String name) {
        return Integer.parseInt(form.get(name));
    }

    private JSONObject validateUser(String userCode, String password) throws JSONException {
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("UserCode").equals(userCode) && user.getString("Password").equals(password)) {
                JSONArray data = new JSONArray().put(new JSONObject()
                        .put("UserCode", user.getString("UserCode"))
                        .put("EmployeeName", user.getString("EmployeeName"))
                        .put("EmployeeImage", user.getString("EmployeeImage"))
                        .put("SiteCode", user.getString("SiteCode")));
                return success(data, "");
            }
        }
        return failure("Invalid User Code or Password");
    }

    private JSONArray items(int supplierId) throws JSONException {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONArray usedBy = items.getJSONObject(i).getJSONArray("Suppliers");
            for (int s = 0; s < usedBy.length(); s++) {
                if (usedBy.getInt(s) == supplierId) {
                    rows.put(new JSONObject().put("ItemId", items.getJSONObject(i).getInt("ItemId"))
                            .put("ItemDesc", items.getJSONObject(i).getString("ItemDesc")));
                }
            }
        }
        return rows;
    }

    private JSONArray palletsAt(int itemId, int at) throws JSONException {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < pallets.length(); i++) {
            JSONObject pallet = pallets.getJSONObject(i);
            if (pallet.getInt("ItemId") == itemId && pallet.getInt("At") == at) {
                rows.put(new JSONObject().put("AssetId", pallet.getInt("AssetId")).put("AssetUdCode", pallet.getString("AssetUdCode")));
            }
        }
        return rows;
    }

    private JSONObject balance(int itemId, int at) throws JSONException {
        return success(new JSONArray().put(new JSONObject().put("Balance", palletsAt(itemId, at).length())), "");
    }

    /**
     * Records the entry and moves its pallets: R brings them from the supplier into the plant, I
     * sends them from the plant to the supplier. One pallet that is not where the move starts
     * refuses the whole entry.
     */
    private JSONObject insertTrnPallet(JSONObject master, JSONArray details) throws JSONException {
        int supplierId = master.getInt("SupplierId");
        boolean in = master.getString("TrType").equals("R");
        List<JSONObject> moving = new ArrayList<>();
        for (int d = 0; d < details.length(); d++) {
            for (String assetId : details.getJSONObject(d).getString("AssetIds").split(",")) {
                if (assetId.trim().isEmpty()) {
                    continue;
                }
                JSONObject pallet = find(pallets, "AssetId", Integer.parseInt(assetId.trim()));
                if (pallet == null || pallet.getInt("At") != (in ? supplierId : PLANT)) {
                    return failure("Pallet " + (pallet == null ? assetId : pallet.getString("AssetUdCode"))
                            + (in ? " is not at " + name(supplierId) : " is not in the plant"));
                }
                moving.add(pallet);
            }
        }
        for (JSONObject pallet : moving) {
            pallet.put("At", in ? PLANT : supplierId);
        }
        Date now = new Date();
        entries.add(new JSONObject(master.toString())
                .put("Date", new SimpleDateFormat("MM/dd/yyyy").format(now))
                .put("Time", new SimpleDateFormat("HH:mm:ss").format(now))
                .put("Details", details));
        return success(new JSONArray(), "Saved Successfully");
    }

    private JSONObject palletEntries(String date, String trType) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject entry : entries) {
            if (!entry.getString("Date").equals(date) || !entry.getString("TrType").equals(trType)) {
                continue;
            }
            JSONArray details = entry.getJSONArray("Details");
            for (int d = 0; d < details.length(); d++) {
                JSONObject detail = details.getJSONObject(d);
                rows.put(new JSONObject()
                        .put("Qty", detail.getDouble("Qty"))
                        .put("EntryBy", entry.optString("EntryBy"))
                        .put("Time", entry.getString("Time"))
                        .put("Item", find(items, "ItemId", detail.getInt("ItemId")).getString("ItemDesc"))
                        .put("DriverName", entry.optString("DriverName"))
                        .put("VehicleNo", entry.optString("VehicleNo"))
                        .put("SupplierName", name(entry.getInt("SupplierId"))));
            }
        }
        return success(rows, "");
    }

    private String name(int supplierId) throws JSONException {
        return find(suppliers, "SupplierId", supplierId).getString("SupplierName");
    }

    private static JSONObject find(JSONArray rows, String key, int value) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getInt(key) == value) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject success(JSONArray data, String message) throws JSONException {
        return new JSONObject().put("Status", "Success").put("Data", data).put("ErrorMessage", message);
    }

    private static JSONObject failure(String message) {
        try {
            return new JSONObject().put("Status", "Error").put("Data", new JSONArray()).put("ErrorMessage", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
