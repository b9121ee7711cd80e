/*
 * Saves the login panel's connection options to their flag files, looks up a service address if
 * none is set, tests connectivity, stores the entered credentials and then logs in. Each checkbox
 * becomes a file holding "1" or "0". The flags and the proxy are written before the connectivity
 * test and the login run.
 */
package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveLoginSettingsListener implements ActionListener {
   private PanelLogin panel;

   SaveLoginSettingsListener(PanelLogin panel) {
      super();
      this.panel = panel;
   }

   public final void actionPerformed(ActionEvent actionEvent) {
      if (this.panel.sslCheckBox.isSelected()) {
         CommonMethods.writeFile(WebServiceAPI.sslFlagFile, "1");
      } else {
         CommonMethods.writeFile(WebServiceAPI.sslFlagFile, "0");
      }

      if (this.panel.ddeCheckBox.isSelected()) {
         CommonMethods.writeFile(WebServiceAPI.ddeFlagFile, "1");
         // Checking the box also calls setIgnoreRemoteRequests(0, false) on the application;
         // clearing it writes "0" but makes no matching call.
         TorneTia.app.setIgnoreRemoteRequests(0, false);
      } else {
         CommonMethods.writeFile(WebServiceAPI.ddeFlagFile, "0");
      }

      if (this.panel.userInChinaCheckBox.isSelected()) {
         CommonMethods.writeFile(WebServiceAPI.cnFile, "1");
      } else {
         CommonMethods.writeFile(WebServiceAPI.cnFile, "0");
      }

      if (this.panel.publishSameCheckBox.isSelected()) {
         CommonMethods.writeFile(WebServiceAPI.pubSameFile, "1");
      } else {
         CommonMethods.writeFile(WebServiceAPI.pubSameFile, "0");
      }

      // The proxy is saved as address:port only when both fields are filled, so "proxy" and "8080"
      // give "proxy:8080"; otherwise the file is emptied.
      if (!this.panel.proxyAddressField.getText().equals("") && !this.panel.portField.getText().equals("")) {
         CommonMethods.writeFile(WebServiceAPI.proxyFile, this.panel.proxyAddressField.getText() + ":" + this.panel.portField.getText());
      } else {
         CommonMethods.writeFile(WebServiceAPI.proxyFile, "");
      }

      // The connection file holds "1" for browser settings and "2" for any other choice.
      if (this.panel.browserSettingsRadio.isSelected()) {
         CommonMethods.writeFile(WebServiceAPI.connectionFile, "1");
      } else {
         CommonMethods.writeFile(WebServiceAPI.connectionFile, "2");
      }

      CommonMethods.writeFile(PanelLogin.publishFrequencyFile, this.panel.publishFrequencySpinner.getValue().toString());
      System.out.println(WebServiceAPI.baseUrl);
      // A base URL with an empty host starts a new lookup, and the server list and fastest URL are
      // refreshed only if the lookup yields a host.
      if (WebServiceAPI.baseUrl.equals("http:///datalink/")) {
         WebServiceAPI.setbaseURLMain();
         System.out.println(WebServiceAPI.baseUrl);
         if (!WebServiceAPI.baseUrl.equals("http:///datalink/")) {
            WebServiceAPI.serverList = WebServiceAPI.serverips(TorneTia.publishUrlNS);
            WebServiceAPI.activeUrl = WebServiceAPI.getFastestURL("");
         }
      }

      try {
         // The SSL test runs when either the checkbox or the forced SSL flag is set; an exception
         // from either test is printed and leaves internetAvailable unchanged.
         if (!this.panel.sslCheckBox.isSelected() && !TorneTia.forceSSL) {
            this.panel.internetAvailable = WebServiceAPI.testInternet();
         } else {
            this.panel.internetAvailable = WebServiceAPI.testInternetSSL();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      String userCredentials;
      // The password is encoded on its own, joined to the lower-cased user ID with a comma, and
      // the pair is encoded again.
      userCredentials = CommonMethods.encode(
         PanelLogin.userIdField.getText().toLowerCase() + "," + CommonMethods.encode(PanelLogin.passwordField.getText().toString())
      );

      try {
         CommonMethods.writeFile(WebServiceAPI.logFile, userCredentials);
         // The status line names the loaded PAC proxy if there is one and says "None" otherwise.
         if (AutoProxy.pac == null) {
            PanelLogin.lblStatus
               .setText(
                  SQLiteAPI.getTranslate("Login credentials saved.", TorneTia.lang)
                     + " "
                     + SQLiteAPI.getTranslate("Proxy used:", TorneTia.lang)
                     + " "
                     + SQLiteAPI.getTranslate("None", TorneTia.lang)
               );
         } else {
            PanelLogin.lblStatus
               .setText(
                  SQLiteAPI.getTranslate("Login credentials saved.", TorneTia.lang)
                     + " "
                     + SQLiteAPI.getTranslate("Proxy used:", TorneTia.lang)
                     + " "
                     + AutoProxy.pac.toString()
                     + "."
               );
         }
      } catch (Exception e) {
         // A failure while writing the credentials or the status shows the incorrect user ID or
         // password message instead.
         e.printStackTrace();
         PanelLogin.lblStatus
            .setText(
               SQLiteAPI.getTranslate("Incorrect userid or password!", TorneTia.lang)
                  + "\n"
                  + SQLiteAPI.getTranslate("Please note that both userid and password are case-sensitive.", TorneTia.lang)
                  + "\n"
                  + SQLiteAPI.getTranslate("Please also ensure there are no whitespace in your userid.", TorneTia.lang)
            );
      }

      // Login and the background task run even when the earlier steps failed.
      this.panel.performLogin();
      PanelLogin.startBackgroundTask();
   }
}
