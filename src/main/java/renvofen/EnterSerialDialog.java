/*
 * Collects a password and a registration key next to a read-only platform key, and on OK passes
 * the password and key to host.sendSerialRequest. Callers create it, call setPlatformKey to fill
 * the display, and then show it. Both buttons clear the password field and hide the frame, but the
 * key field keeps its text.
 */
package renvofen;

public class EnterSerialDialog extends javax.swing.JInternalFrame {
    renvofen_2 host;
    /**
     * Stored here and shown in platformKeyText; the shown code reads it nowhere else.
     */
    String platformKey = "";
    
    /** Creates new form EnterSerialDialog */
    public EnterSerialDialog(renvofen_2 host) {
        this.host = host;
        initComponents();
	// Pressing Enter in any field activates OK.
	getRootPane().setDefaultButton(okButton);
    }

    /**
     * Updates both the stored key and the read-only field, so call it before showing the frame.
     */
    public void setPlatformKey(String platformKey) {
        this.platformKey = platformKey;
        platformKeyText.setText(platformKey);
    }        
    
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel2 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        platformKeyText = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        password = new javax.swing.JPasswordField();
        jLabel2 = new javax.swing.JLabel();
        serialText = new javax.swing.JTextField();
        jPanel1 = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        // Three rows of two cells, filled left to right in add order, so each label sits beside
        // the field added right after it.
        jPanel2.setLayout(new java.awt.GridLayout(3, 2));

        jLabel3.setText("Platform Key");
        jPanel2.add(jLabel3);

        // The user can see this field but not edit it, so the key can only change through
        // setPlatformKey.
        platformKeyText.setEditable(false);
        jPanel2.add(platformKeyText);

        jLabel1.setText("Enter password");
        jPanel2.add(jLabel1);

        jPanel2.add(password);

        jLabel2.setText("Please Enter Registration Key");
        jPanel2.add(jLabel2);

        jPanel2.add(serialText);

        getContentPane().add(jPanel2, java.awt.BorderLayout.CENTER);

        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        jPanel1.add(okButton);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        jPanel1.add(cancelButton);

        getContentPane().add(jPanel1, java.awt.BorderLayout.SOUTH);

        // Sizes the frame from the components added above, so it has to come after them.
        pack();
    }//GEN-END:initComponents

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        // Cancel sends nothing and only clears the password so it is not left in the field.
        password.setText("");
        setVisible(false);
    }//GEN-LAST:event_cancelButtonActionPerformed

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
	// Both values are read before the password field is cleared below.
	host.sendSerialRequest(new String(password.getPassword()),serialText.getText());
	// Only the password is cleared, so reopening the frame still shows the last registration key
	// entered.
	password.setText("");
        setVisible(false);
    }//GEN-LAST:event_okButtonActionPerformed
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTextField serialText;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPasswordField password;
    private javax.swing.JTextField platformKeyText;
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton okButton;
    // End of variables declaration//GEN-END:variables
    
}
