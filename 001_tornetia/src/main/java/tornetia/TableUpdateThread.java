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
            String fn = jsonObject.getString("foldername");
            String tb = jsonObject.getString("tablename");
            String tableArray = jsonObject.getString("tablearray");
            String key = fn + "::" + tb;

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

            if (tb != null) {
                if (!tb.equals("null")) {
                    TorneTia.statusString = SQLiteAPI.getTranslate("Received updates on Table", TorneTia.lang) + " " + tb;
                    // up to four attempts to apply the table to the workbook, waiting longer after each failure
                    boolean keepTrying = true;
                    int flag = 0;
                    while (keepTrying && flag <= 3) {
                        try {
                            TorneTia.app.setCalculation(0, XlCalculation.xlCalculationManual);

                            if (tb != null) {
                                if (!tb.equals("null")) {
                                    TorneTia.statusString = SQLiteAPI.getTranslate("Updating Table", TorneTia.lang) + " " + tb;
                                }
                            }

                            ExcelSubscribe.subscribe(TorneTia.thisargs, fn, tb, tableArray);
                            TorneTia.app.setCalculation(0, XlCalculation.xlCalculationAutomatic);
                            keepTrying = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                            flag++;
                            try {
                                Thread.sleep(flag * 500);
                            } catch (InterruptedException e1) {
                            }
                        }
                    }
                }
            }
        }
    }
