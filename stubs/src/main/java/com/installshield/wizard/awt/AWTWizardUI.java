/*
 * Stand-in for the installer host's AWTWizardUI: a window showing the current panel's content
 * under its description, with Back, Next and Cancel buttons behind a NavigationController. Next
 * asks the panel's queryExit, then calls exited and shows the next panel; on the last panel it
 * reads Finish. Cancel type 1 disables Cancel, type 2 turns it into Finish. A panel that disables
 * Back itself (an installation) and is left forward cannot be gone back to.
 */
package com.installshield.wizard.awt;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.CountDownLatch;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class AWTWizardUI implements WizardUI {
	private JFrame frame;
	private JLabel description = new JLabel();
	private JPanel center = new JPanel(new BorderLayout());
	private NavigationController navigation = new NavigationController();
	private CountDownLatch finished = new CountDownLatch(1);
	private Wizard wizard;
	private int index, barrier = -1;
	private boolean backable;
	private WizardPanel panel;
	private WizardBeanEvent event;

	public String getName() {
		return "awt";
	}

	public synchronized Frame getFrame() {
		if (frame == null) {
			frame = new JFrame();
			frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			frame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					navigation.cancelPressed();
				}
			});
			description.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			buttons.add(navigation.back);
			buttons.add(navigation.next);
			buttons.add(navigation.cancel);
			frame.getContentPane().add(description, BorderLayout.NORTH);
			frame.getContentPane().add(center, BorderLayout.CENTER);
			frame.getContentPane().add(buttons, BorderLayout.SOUTH);
			frame.setSize(640, 480);
		}
		return frame;
	}

	public NavigationController getNavigationController() {
		return navigation;
	}

	public void run(final Wizard wizard) {
		this.wizard = wizard;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				getFrame().setTitle(wizard.getTitle());
				getFrame().setLocationRelativeTo(null);
				getFrame().setVisible(true);
				show(wizard.nextPanel(-1, 1));
			}
		});
		try {
			finished.await();
		} catch (InterruptedException e) {
		}
		frame.dispose();
	}

	private void show(int index) {
		if (index < 0) {
			finished.countDown();
			return;
		}
		this.index = index;
		panel = wizard.enterPanel(index);
		event = new WizardBeanEvent(panel, this);
		wizard.createPanelUI(panel, event);
		String text = panel.getDescription();
		description.setText(text == null ? "" : "<html>" + panel.resolveString(text) + "</html>");
		center.removeAll();
		center.add(panel.getContentPane(), BorderLayout.CENTER);
		navigation.next.setText(wizard.nextPanel(index, 1) < 0 ? "Finish" : "Next >");
		navigation.next.setEnabled(true);
		navigation.next.setVisible(true);
		backable = wizard.nextPanel(index, -1) > barrier;
		navigation.back.setEnabled(backable);
		navigation.back.setVisible(true);
		center.revalidate();
		center.repaint();
		panel.entered(event);
	}

	public class NavigationController implements ActionListener {
		JButton back = new JButton("< Back"), next = new JButton("Next >"), cancel = new JButton("Cancel");
		int cancelType;

		NavigationController() {
			back.addActionListener(this);
			next.addActionListener(this);
			cancel.addActionListener(this);
		}

		public Component next() { return next; }

		public Component back() { return back; }

		public Component cancel() { return cancel; }

		public void setCancelType(int type) {
			cancelType = type;
			cancel.setEnabled(type != 1);
			cancel.setText(type == 2 ? "Finish" : "Cancel");
		}

		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == cancel)
				cancelPressed();
			else if (e.getSource() == back)
				show(wizard.nextPanel(index, -1));
			else if (panel.queryExit(event)) {
				if (backable && !back.isEnabled())
					barrier = index;
				panel.exited(event);
				show(wizard.nextPanel(index, 1));
			}
		}

		void cancelPressed() {
			if (cancelType == 2) {
				finished.countDown();
			} else if (cancelType == 0 && JOptionPane.showConfirmDialog(frame, "Are you sure you want to cancel?", "Cancel", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				wizard.setExitCode(1);
				finished.countDown();
			}
		}
	}
}
