/*
 * Asks for a password. On OK it stores the text straight into host.passwdString and reports this
 * on the host's status line. Cancel leaves the host unchanged, and both buttons empty the field
 * and hide the frame.
 */
package renvofen;

public class LoginDialog extends javax.swing.JInternalFrame {
    renvofen_2 host;
	
    /** Creates new form LoginDialog */
    public LoginDialog(renvofen_2 host) {
        this.host = host;
        initComponents();
	// Pressing Enter in the password field activates OK.
	getRootPane().setDefaultButton(okButton);
    }
    
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        passwdText = new javax.swing.JPasswordField();

        setTitle("Login");

        // The buttons line up at the right edge of the bottom panel.
        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okEvent(evt);
            }
        });

        jPanel1.add(okButton);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelEvent(evt);
            }
        });

        jPanel1.add(cancelButton);

        getContentPane().add(jPanel1, java.awt.BorderLayout.SOUTH);

        // Stacks the prompt label above the password field.
        jPanel2.setLayout(new javax.swing.BoxLayout(jPanel2, javax.swing.BoxLayout.Y_AXIS));

        jLabel1.setText("Please enter password");
        jPanel2.add(jLabel1);

        jPanel2.add(passwdText);

        getContentPane().add(jPanel2, java.awt.BorderLayout.CENTER);

        // Sizes the frame from the components added above, so it comes last.
        pack();
    }//GEN-END:initComponents

    private void okEvent(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okEvent
	// Overwrites the stored password with no checks; an empty field stores "".
	host.passwdString=new String(passwdText.getPassword());
	host.setStatusText("new password entered");
	// Emptied so the next showing starts with a blank field.
	passwdText.setText("");
	setVisible(false);

    }//GEN-LAST:event_okEvent

    private void cancelEvent(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelEvent
	// Cancel keeps the previous host.passwdString.
	passwdText.setText("");
	setVisible(false);
    }//GEN-LAST:event_cancelEvent
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton okButton;
    private javax.swing.JPasswordField passwdText;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel2;
    // End of variables declaration//GEN-END:variables
    
}
