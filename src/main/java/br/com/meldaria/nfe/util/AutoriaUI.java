package br.com.meldaria.nfe.util;

import br.com.meldaria.nfe.SanNFe;
import br.com.meldaria.nfe.ServerProvider;

import com.swtdesigner.SwingResourceManager;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class AutoriaUI extends JDialog {

    public static void main(String args[]) {
        try {
            AutoriaUI dialog = new AutoriaUI();
            dialog.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    // Closing the dialog ends the process only in standalone use, because open()
                    // adds no such listener.
                    System.exit(0);
                }
            });
            dialog.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void open() throws Exception {
        // Set before the dialog is built so that its components take the system look and feel.
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        // The dialog is created and shown on the event dispatch thread, where Swing components
        // must be handled.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                AutoriaUI frame = new AutoriaUI();
                InterfaceUtils.centerFrame(frame);
                frame.setVisible(true);
            }
        });
    }

    public AutoriaUI() {
        // While shown, it blocks input to the other windows of the application. The exclusion type
        // keeps this dialog from being blocked by other application-modal dialogs.
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        setLocationByPlatform(true);
        setIconImage(SwingResourceManager.getImage(AutoriaUI.class, "/br/com/meldaria/nfe/resources/ico_ne_24x24.gif"));
        setResizable(false);
        setTitle("Autoria");
        setModal(true);

        final JLabel meldariaNfeServerLabel = new JLabel();
        meldariaNfeServerLabel.setHorizontalAlignment(SwingConstants.CENTER);
        meldariaNfeServerLabel.setIcon(SwingResourceManager.getIcon(AutoriaUI.class, "/br/com/meldaria/nfe/resources/ico_ne_32x32.gif"));
        meldariaNfeServerLabel.setText("Acme NFe Server");

        final JLabel copyrightMeldariaTecnologiaLabel = new JLabel();
        copyrightMeldariaTecnologiaLabel.setText("Copyright: Acme Corp.");

        final JLabel label = new JLabel();
        // The constructor declares no checked exceptions, so a failure reading the version is
        // wrapped in an unchecked exception that keeps the original as its cause.
        try {
            label.setText("Versão: " + SanNFe.getInstance().getVersion());
        } catch (Exception e) {
            RuntimeException re = new RuntimeException(e.getMessage());
            re.initCause(e);
            throw re;
        }

        final JButton okButton = new JButton();
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        okButton.setText("Ok");

        final JLabel labUpTime = new JLabel();
        // Uptime is shown only when a server instance exists; otherwise the label stays empty but
        // keeps its place in the layout.
        if (ServerProvider.getInstance() != null) {
            labUpTime.setText("Servidor em execução à: " + ServerProvider.getUpTimeString());
        }

        // Horizontally, the three text labels share one column, with the product label growing
        // from its preferred 322 px. The OK button is offset 139 px from the left, and the uptime
        // label prefers 239 px and may grow.
        final GroupLayout groupLayout = new GroupLayout((JComponent) getContentPane());
        groupLayout.setHorizontalGroup(
                groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(groupLayout.createSequentialGroup()
                .addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(groupLayout.createSequentialGroup().addContainerGap().addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(meldariaNfeServerLabel, GroupLayout.DEFAULT_SIZE, 322, Short.MAX_VALUE).addComponent(label).addComponent(copyrightMeldariaTecnologiaLabel))).addGroup(groupLayout.createSequentialGroup().addGap(139, 139, 139).addComponent(okButton)).addGroup(groupLayout.createSequentialGroup().addContainerGap().addComponent(labUpTime, GroupLayout.DEFAULT_SIZE, 239, Short.MAX_VALUE)))
                .addContainerGap()));
        groupLayout.setVerticalGroup(
                groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(groupLayout.createSequentialGroup().addContainerGap().addComponent(meldariaNfeServerLabel).addGap(17, 17, 17).addComponent(label).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(copyrightMeldariaTecnologiaLabel).addGap(15, 15, 15).addComponent(labUpTime).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 12, Short.MAX_VALUE).addComponent(okButton).addContainerGap()));
        getContentPane().setLayout(groupLayout);
        // Sizes the fixed-size dialog to the preferred sizes worked out by the layout.
        pack();
    }

}
