/*
 * Collects an old password and a new one entered twice. On OK it passes all three strings to
 * host.sendPasswdChgRequest. This class never compares the two new entries; it hands them over as
 * typed. Both buttons clear all three fields and hide the frame, so each showing starts blank.
 */
package renvofen;

public class PasswdChgDialog extends javax.swing.JInternalFrame {
    renvofen_2 host;
    
    /** Creates new form PasswdChgDialog */
    public PasswdChgDialog(renvofen_2 host) {
        this.host = host;
        initComponents();
	// Pressing Enter in any of the three fields activates OK.
	getRootPane().setDefaultButton(okButton);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        oldPassText = new javax.swing.JPasswordField();
        jLabel2 = new javax.swing.JLabel();
        newPass1Text = new javax.swing.JPasswordField();
        jLabel3 = new javax.swing.JLabel();
        newPass2Text = new javax.swing.JPasswordField();

        setTitle("Change Password");

        // The buttons line up at the right edge of the bottom panel.
        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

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

        // Three rows of two cells filled in add order, so each label sits beside the field added
        // right after it: old, new, then confirm.
        jPanel2.setLayout(new java.awt.GridLayout(3, 2));

        jLabel1.setText("Old Password");
        jPanel2.add(jLabel1);

        jPanel2.add(oldPassText);

        jLabel2.setText("New Password");
        jPanel2.add(jLabel2);

        jPanel2.add(newPass1Text);

        jLabel3.setText("Confirm New Password  ");
        jPanel2.add(jLabel3);

        jPanel2.add(newPass2Text);

        getContentPane().add(jPanel2, java.awt.BorderLayout.CENTER);

        // Sizes the frame from the components added above, so it must come after them.
        pack();
    }//GEN-END:initComponents

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        // Cancel sends nothing; all three fields are emptied so no typed password is left behind.
        oldPassText.setText("");
        newPass1Text.setText("");
        newPass2Text.setText("");
        setVisible(false);
    }//GEN-LAST:event_cancelButtonActionPerformed
    
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
	// Arguments go in the order old, new, confirm, and all three are read before any field is
	// cleared.
	host.sendPasswdChgRequest(new String(oldPassText.getPassword()),new String(newPass1Text.getPassword()),new String(newPass2Text.getPassword()));
	// Clearing happens after the request, so the host receives what was typed before the fields
	// empty.
	oldPassText.setText("");
	newPass1Text.setText("");
	newPass2Text.setText("");
        setVisible(false);
    }//GEN-LAST:event_okButtonActionPerformed
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton cancelButton;
    private javax.swing.JPasswordField newPass2Text;
    private javax.swing.JPasswordField newPass1Text;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JButton okButton;
    private javax.swing.JPasswordField oldPassText;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JLabel jLabel1;
    // End of variables declaration//GEN-END:variables
    
}
