/*
 * Applies a table update received as JSON to the Excel workbook on its own thread. It reads
 * folder, table name and table array, then records the newest array and a subscription flag under
 * the key "folder::table". For a real table name, it switches Excel to manual calculation and
 * calls ExcelSubscribe.subscribe. It then returns Excel to automatic calculation and reports
 * progress through TorneTia.statusString.
 */
package tornetia;

import excel.XlCalculation;

import javax.json.JsonObject;

final class TableUpdateThread extends Thread {
        private final JsonObject jsonObject;

        TableUpdateThread(SecureSocketClient ssc, JsonObject jsonObject) {
            super();
            this.jsonObject = jsonObject;
        }

        @Override
        public void run() {
            // JsonObject.getString throws if a key is missing or not a string, and this happens
            // before any registry is touched.
            String folderName = jsonObject.getString("foldername");
            String tableName = jsonObject.getString("tablename");
            String tableArray = jsonObject.getString("tablearray");
            // For example, folder "Sales" and table "Q1" give the key "Sales::Q1".
            String key = folderName + "::" + tableName;

            // After this block threadRegistry holds the newest tableArray for the key, whether or
            // not an entry existed before.
            if (!SecureSocketClient.threadRegistry.containsKey(key))
                SecureSocketClient.threadRegistry.put(key, tableArray);
            else
            if (SecureSocketClient.threadRegistry.containsKey(key))
                if (!SecureSocketClient.threadRegistry.get(key).equals(tableArray))
                    SecureSocketClient.threadRegistry.replace(key, tableArray);

            if (!SecureSocketClient.subscriptionRegistry.containsKey(key))
                SecureSocketClient.subscriptionRegistry.put(key, true);
            else
            if (SecureSocketClient.subscriptionRegistry.containsKey(key)) {
                if (!SecureSocketClient.subscriptionRegistry.get(key).equals(tableArray))
                    SecureSocketClient.subscriptionRegistry.replace(key, true);
            }

            if (tableName != null) {
                // The literal "null" is treated like a missing name: no status is shown and Excel
                // is not touched.
                if (!tableName.equals("null")) {
                    TorneTia.statusString = SQLiteAPI.getTranslate("Received updates on Table", TorneTia.lang) + " " + tableName;
                    // up to four attempts to apply the table to the workbook, waiting longer after each failure
                    boolean keepTrying = true;
                    int attempts = 0;
                    while (keepTrying && attempts <= 3) {
                        try {
                            TorneTia.app.setCalculation(0, XlCalculation.xlCalculationManual);

                            if (tableName != null) {
                                if (!tableName.equals("null")) {
                                    TorneTia.statusString = SQLiteAPI.getTranslate("Updating Table", TorneTia.lang) + " " + tableName;
                                }
                            }

                            ExcelSubscribe.subscribe(TorneTia.thisargs, folderName, tableName, tableArray);
                            // Automatic calculation is restored only when subscribe returns
                            // normally. If all four attempts fail, Excel stays in manual mode.
                            TorneTia.app.setCalculation(0, XlCalculation.xlCalculationAutomatic);
                            keepTrying = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                            attempts++;
                            try {
                                Thread.sleep(attempts * 500);
                            } catch (InterruptedException e1) {
                            }
                        }
                    }
                }
            }
        }
    }
