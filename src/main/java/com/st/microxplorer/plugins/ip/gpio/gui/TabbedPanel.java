package com.st.microxplorer.plugins.ip.gpio.gui;

import com.st.components.swing.ActionDoneListener;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.GPIOService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.ip.gpio.model.GpioParamManager;
import com.st.microxplorer.plugins.ip.gpio.model.IPTab;
import com.st.microxplorer.plugins.ip.gpio.model.PinTable;
import com.st.microxplorer.plugins.rifAwareIps.pinoutUi.IpFeaturesTablePanel;
import com.st.microxplorer.util.CommonComponent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Provide a Tabbed panel to select similar parameters groups.
 * 
 * This component uses swing tabs.
 */
public class TabbedPanel extends JPanel implements PropertyChangeListener {
	static final Logger log = LogManager.getLogger(TabbedPanel.class);
	private static final long serialVersionUID = 1L;
	private List<IPTab> ipTabs;
	private List<IPTab> ipInstanceTabs;
	private IPTab gpioTab;
	private final DnDTabbedPane tab = new DnDTabbedPane();
	private Window parent;
	private GpioParamManager gpioParamManager;
	private String oldTabTitle ="";
	private List<String> ipTabsCurrentOrder;
	private List<String> ipInstanceTabsCurrentOrder;
	private List<GpioTablePanel> gpioTablePanels=new ArrayList<>();
	
	/** action listener for the component handle by useCase but displayed inside the tabbedPanel */
	private ActionDoneListener nvicActionDoneListener=null;
	private boolean firstNvicComponentAccess=true;
	
	/** component handle by useCase but displayed inside the tabbedPanel */
	private Component nvicComponent=null;

	/** the pane's blink listener, replaced by each added tab */
	private ChangeListener blinkListener=null;

	//fields for group by component
	private String groupedBy = "";
	private JComboBox jComboSelection=null;
	private boolean fromShowAll=false;
	GPIOService gpioService;
	
	public TabbedPanel(Window parent, GpioParamManager _gpioParamManager) {
		super(new BorderLayout());
		gpioService=MxSystem.getMxMcu().getGpioService();
		super.setPreferredSize(new Dimension(700, 600));
		super.setMinimumSize(new Dimension(450, 400));
		this.parent=parent;
		gpioParamManager=_gpioParamManager;
		gpioTab=_gpioParamManager.getGpioTab();
		ipTabs=_gpioParamManager.getIpTabs();
		ipTabsCurrentOrder=new ArrayList<>(ipTabs.size());
		ipInstanceTabs=_gpioParamManager.getIpInstanceTabs();
		ipInstanceTabsCurrentOrder=new ArrayList<>(ipInstanceTabs.size());
		for(IPTab ipTab:ipTabs) {
			ipTabsCurrentOrder.add(ipTab.getTabName());
		}
		for(IPTab ipInstanceTab:ipInstanceTabs) {
			ipInstanceTabsCurrentOrder.add(ipInstanceTab.getTabName());
		}
		tab.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
		tab.setTabPlacement(SwingConstants.TOP);

		// groupedBy must be known before setTabs picks which tabs to build.
		restorePrefs();
		setTabs();

		add(tab,BorderLayout.CENTER);
		createControlPanel();
		// Re-reads the stored grouping after the control panel is built.
		restorePrefs();

	}

	public void update(Window p, GpioParamManager _gpioParamManager) {
		// Lets the next addNvicTab clear the NVIC save flag again.
		firstNvicComponentAccess = true;
		parent = p;
		gpioParamManager=_gpioParamManager;
		gpioTablePanels.clear();
		// Must run before removeAll, while the table panels are still reachable through the pane.
		removePropertyChangeListener();
		tab.removeAll();
		ipTabs=gpioParamManager.getIpTabs();
		gpioTab=gpioParamManager.getGpioTab();
		ipTabsCurrentOrder.clear();
		ipInstanceTabs=gpioParamManager.getIpInstanceTabs();
		ipInstanceTabsCurrentOrder.clear();
		for(IPTab ipTab:ipTabs) {
			ipTabsCurrentOrder.add(ipTab.getTabName());
		}
		for(IPTab ipInstanceTab:ipInstanceTabs) {
			ipInstanceTabsCurrentOrder.add(ipInstanceTab.getTabName());
		}
		setTabs();
		restorePrefs();
	}
	
	/**
	 * Add a new parameters tab 
	 * The parameters of the current step will be added to the panel.
	 * @param p the parameters to display.
	 */
	public void addTab(IPTab p){
		final GpioTablePanel gpioTablePanel = new GpioTablePanel(this, p, gpioParamManager);
		gpioTablePanel.setName(p.getTabName());
		gpioTablePanels.add(gpioTablePanel);

		if (p.getUserTabName() == null)
			tab.addTab(p.getTabName(), gpioTablePanel);
		else
			tab.addTab(p.getUserTabName(), null, gpioTablePanel, p.getTabName());
		gpioTablePanel.getParamPane().getPContainer().addPropertyChangeListener(this);

		// Each added tab replaces the listener on the shared pane, which reads the currently
		// selected tab at event time.
		tab.removeChangeListener(blinkListener);
		blinkListener = new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if (tab.getSelectedIndex() == -1)
					blink(null);
				else {
					// Non-table tabs such as NVIC or Features stop any blinking.
					if (tab.getComponentAt(tab.getSelectedIndex()) instanceof GpioTablePanel) {
						GpioTablePanel selectedPanel  =(GpioTablePanel)tab.getComponentAt(tab.getSelectedIndex());
						blink(selectedPanel.getSelectedPins());
					} else
						blink(null);
				}
			}
		};
		tab.addChangeListener(blinkListener);
	}

	private void restorePrefs() {
		groupedBy = gpioService.getGroupBy();
		// A null or empty stored value falls back to the same grouping as the default branch of
		// setTabs.
		if (groupedBy == null || groupedBy.equals(""))
			groupedBy = "Group By Peripherals";
	}

	private void savePrefs() {
		// Writes and marks the project modified only when the grouping actually changed.
		if (!(groupedBy.equals(gpioService.getGroupBy()))) {
			//save the group by option
			gpioService.setGroupBy(groupedBy);
			gpioService.setModified();
		}
	}

	/**
	 * Add a new parameters tab, with the given sorting of the table.
	 * @param p the parameters to display.
	 * @param sortedOnSignalColumn whether the table is sorted on the signal column
	 */
	private void addTab(IPTab p, boolean sortedOnSignalColumn){
		final GpioTablePanel gpioTablePanel = new GpioTablePanel(this, p, gpioParamManager, sortedOnSignalColumn);
		gpioTablePanel.setName(p.getTabName());
		gpioTablePanels.add(gpioTablePanel);

		tab.addTab(p.getTabName(), gpioTablePanel);
		gpioTablePanel.getParamPane().getPContainer().addPropertyChangeListener(this);
		tab.removeChangeListener(blinkListener);
		blinkListener = new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if (tab.getSelectedIndex() == -1)
					blink(null);
				else {
					if (tab.getComponentAt(tab.getSelectedIndex()) instanceof GpioTablePanel) {
						GpioTablePanel selectedPanel  =(GpioTablePanel)tab.getComponentAt(tab.getSelectedIndex());
						blink(selectedPanel.getSelectedPins());
					} else
						blink(null);
				}
			}
		};
		tab.addChangeListener(blinkListener);
	}

	public void blink(List<PinTable> selectedPins) {
		
		// selected pins to blink on the pinout view, elements are pin names.
		PluginView pinoutView= PluginManage.getPlugin("Pinout");
		// Null stops blinking. A non-null list, even an empty one, is sent as pin names.
		if (selectedPins== null)
			pinoutView.getSpecificTask(14, null);
		else {
			List <String> pinList=new ArrayList<>();
			for(PinTable pin:selectedPins) {
				pinList.add(pin.getPinName());
			}
			pinoutView.getSpecificTask(13, pinList);
		}
	}
	
	private void addNvicTab(){
		// check if the current project has a cube context.
		boolean cubeContext = false;
		for (Context context :MxSystem.getMxMcu().getContexts()) {
			// The NVIC tab exists only if at least one context generates with "cube"
			// (case-insensitive).
			if (context.getGenType().equalsIgnoreCase("cube")) {
				cubeContext = true;
				break;
			}
		}
		if (cubeContext) {
			nvicComponent = CommonComponent.getCommonComponent("NVIC", gpioParamManager.getIp());
			nvicActionDoneListener = CommonComponent.getActionDoneListener("NVIC");
			// The NVIC save flag is cleared only on the first build since construction or the last
			// update.
			if (firstNvicComponentAccess)
				CommonComponent.setSaveData("NVIC",false,gpioParamManager.getIp());
			if (nvicComponent != null)
				tab.addTab("NVIC", nvicComponent);
			// Reset even when no component was returned, so the save flag is not cleared again.
			firstNvicComponentAccess=false;
		}
	}
	/**
	 *  Add the tabs to the Jtabbed pane, each tab representing a subpart of a gpio view content.
	 */
	private void setTabs() {
		switch (groupedBy) {
		case "Show All": 
			addTab(gpioTab);
			break;
		case "Expand Peripherals": 
			for(IPTab p : ipInstanceTabs) 
				addTab(p);
			break;
			// CASE "Group By Peripherals"
		default: 
			for(IPTab p : ipTabs) 
				addTab(p);
			break;
		}
		// NVIC and Features tabs are appended after the GPIO tabs. updateTabs, updateGpioTab and
		// refreshNvicTab find the NVIC tab by its title.
		addNvicTab();
		addRifFeaturesTab();
		updateTabIcons();
	}

	/**
	 * Adds a "Features" tab to display Rif-Aware IPs (Identification and PrivilegeProperties) for GPIO.
	 * This tab is added only for STM32MP2 and STM32N6 families.
	 */
	private void addRifFeaturesTab() {
		// The family must match one of the two names exactly.
		if (MxSystem.getMxMcu().getFamily().equals("STM32MP2") || MxSystem.getMxMcu().getFamily().equals("STM32N6")) 
		{
			IpFeaturesTablePanel ipFeaturesTablePanel = new IpFeaturesTablePanel("GPIO");
			tab.addTab("Features", ipFeaturesTablePanel);
		}
	}
	
	private void removePropertyChangeListener() {
		for (int i=0; i<tab.getTabCount();i++) {
			if(tab.getComponentAt(i) instanceof GpioTablePanel) 
				((GpioTablePanel)tab.getComponentAt(i)).getParamPane().getPContainer().removePropertyChangeListener(this);
		}
	}
	
	private void updateTabs(List<IPTab> tabs, boolean sortedOnSignalColumn, String groupedBy){
		// Computed before removeAll, because it reads titles at the currently selected index.
		int newIndex = getCorrespondingIndex(tab.getSelectedIndex(), groupedBy);

		//check if the selected tab is the nvic tab and save it into variable
		boolean nvicTabSelected = false;
		// The NVIC tab is found by its title: on STM32MP2 and STM32N6 the Features tab follows it.
		if(tab.getSelectedIndex() == tab.indexOfTab("NVIC")) {
			nvicTabSelected = true;
		}
		//check whether the nvic tab has been added
		Component nvicComponent = null;
		// The NVIC component is kept from its tab and re-added after the rebuild instead of being
		// created again.
		if(tab.indexOfTab("NVIC") != -1) {
			nvicComponent = tab.getComponentAt(tab.indexOfTab("NVIC"));
		}

		//remove all the existing tab 
		removePropertyChangeListener();
		tab.removeAll();
		//restore the tabs in the saved order
		restoreTabOrder(tabs, sortedOnSignalColumn, groupedBy);
		//add the nvictab if it has been added
		if (nvicComponent!=null) {
			tab.addTab("NVIC",nvicComponent );
			if(nvicTabSelected) //if the nvictab was selected prior to the changing group by option, then we need to retain the previous selection
				newIndex = tab.getTabCount() - 1;
		}
		addRifFeaturesTab();

		tab.setSelectedIndex(newIndex);
		updateTabIcons();

	}
	/**
	 * update the gpiotab
	 * 
	 * @param gpioTab
	 * @param sortedOnSignalColumn
	 */
	private void updateGpioTab(IPTab gpioTab, boolean sortedOnSignalColumn){
		int newIndex = getCorrespondingIndex(tab.getSelectedIndex(), groupedBy);
		//check if the selected tab is the nvic tab and save it into variable
		boolean nvicTabSelected = false;
		if(tab.getSelectedIndex() == tab.indexOfTab("NVIC")) {
			nvicTabSelected = true;
		}
		//check whether the nvic tab has been added
		Component nvicComponent = null;
		if(tab.indexOfTab("NVIC") != -1) {
			nvicComponent = tab.getComponentAt(tab.indexOfTab("NVIC"));
		}
		//remove all the existing tab 
		removePropertyChangeListener();
		tab.removeAll();
		restoreTabOrder(gpioTab, sortedOnSignalColumn);
		//add the nvictab if it has been added
		if (nvicComponent!=null) {
			tab.addTab("NVIC",nvicComponent );
			if(nvicTabSelected) //if the nvictab was selected prior to the changing group by option, then we need to retain the previous selection
				newIndex = tab.getTabCount() - 1;
		}
		addRifFeaturesTab();
		tab.setSelectedIndex(newIndex);

		updateTabIcons();

	}
	/**
	 * restore the tabs in the saved order (which keeps any drag and drop applied before)
	 * @param tabs
	 * @param sortedOnSignalColumn
	 * @param groupedBy
	 */
	private void restoreTabOrder(List<IPTab> tabs, boolean sortedOnSignalColumn, String groupedBy) {
		switch (groupedBy) {
		case "Expand Peripherals": 
			//order the tabs as per the saved order
			for(String tabName: ipInstanceTabsCurrentOrder) {
				for(IPTab ipTab: tabs) {
					if (ipTab.getTabName().equals(tabName)) {
						addTab(ipTab, sortedOnSignalColumn);
					}
				}
			}
			break;

		case "Group By Peripherals": 
			//order the tabs as per the saved order
			for(String tabName: ipTabsCurrentOrder) {
				for(IPTab ipTab: tabs) {
					if (ipTab.getTabName().equals(tabName)) {
						addTab(ipTab, sortedOnSignalColumn);
					}
				}
			}
			break;
		// "Show All" is rebuilt through the single-tab overload, so nothing is added here.
		default: 
			break;
		}
	}
	/**
	 * add the single gpio tab
	 * @param gpiotab
	 * @param sortedOnSignalColumn
	 */
	private void restoreTabOrder(IPTab gpiotab,  boolean sortedOnSignalColumn) {
		addTab(gpiotab, sortedOnSignalColumn);
	}
	
	/**
	 * get the corresponding index for the selected tab after the updation(drag and drop),
	 * so that the corresponding tab is selected even if the tabs has changed the positions .
	 * @param index
	 * @param groupedBy
	 * @return
	 */
	private int getCorrespondingIndex(int index, String groupedBy) {
	
		// No selection maps to the first tab.
		if(index==-1)
			return 0;
		switch (groupedBy) {
		case "Show All": 
			// A single tab exists, so index 0 is always correct.
			return 0;
		case "Expand Peripherals": 
			String ipName = "";

			// The pane still shows peripheral tabs at this point, so the index is checked against
			// the peripheral list.
			if(index < ipTabs.size()) // a peripheral tab is selected
				ipName = tab.getTitleAt(index);
			else 	
				log.info("Index of the selected tab is wrong..");

			//If Show All was previously selected, then return the earlier ipinstance tab
			if(oldTabTitle.contains(ipName)) {
				ipName = oldTabTitle;
				for(String ipInstanceTab: ipInstanceTabsCurrentOrder) {
					if (ipInstanceTab.equals(ipName)) {
						return ipInstanceTabsCurrentOrder.indexOf(ipInstanceTab);
					} 
				}
			}
			//select the first ip instance to that corresponding ip
			for(String ipInstanceTab: ipInstanceTabsCurrentOrder) {
				// Prefix match in the saved order. For example, "USART" selects the first of
				// "USART1" or "USART2", whichever comes first after drag and drop.
				if (ipInstanceTab.startsWith(ipName)) {
					return ipInstanceTabsCurrentOrder.indexOf(ipInstanceTab);
				} 
			}
			break;
		//Group By Peripherals or default
		default: 

			String ipInstanceName = "";
			if(index < ipInstanceTabs.size()) // a peripheral instance is selected
				ipInstanceName = tab.getTitleAt(index);
			else 
				log.info("index of the selected tab is wrong..");

			for(String ipTab : ipTabsCurrentOrder) {
				// The first peripheral in the saved order whose name prefixes the instance title
				// wins. For example, "TIM12" maps to "TIM" if that tab comes before "TIM1".
				if (ipInstanceName.startsWith(ipTab)) {
					return ipTabsCurrentOrder.indexOf(ipTab);
				}
			}
			break;
		}
		
		// Falls back to the first tab when no name matches.
		return 0;
	}
	/**
	 * update the tab icons
	 */
	protected void updateTabIcons() {

		int totalTabs = tab.getTabCount();
		for (int i = 0; i < totalTabs; i++) {
			// Table tabs always show the OK icon.
			if(tab.getComponentAt(i) instanceof GpioTablePanel)
				tab.setIconAt(i, IconsList.ConfigOK.getIcon(STGuiConst.resizeInt(16)));
			else {
				// Every non-table tab takes its icon from the NVIC state. States other than the
				// two below leave the icon unchanged.
				String sharedComponentState =  CommonComponent.getCommonComponentState("NVIC", gpioParamManager.getIp());
				switch(sharedComponentState) {
				case "CONFIGURED": 
					tab.setIconAt(i, IconsList.ConfigOK.getIcon(STGuiConst.resizeInt(16)));
					break;

				case "Error": 
					tab.setIconAt(i, IconsList.ConfigIssue.getIcon(STGuiConst.resizeInt(16)));
					break;
				default: break;
				}
			}
		}
	}

	public void refreshNvicTab() {
		Component currentNvicComponent = null;
		// Found by its title, since the Features tab may follow it.
		if(tab.indexOfTab("NVIC") != -1) {
			currentNvicComponent = tab.getComponentAt(tab.indexOfTab("NVIC"));
		}
		if (currentNvicComponent != null) {
			boolean needNvicSupport  = (CommonComponent.isCommonComponentSupported("NVIC", gpioParamManager.getIp()));
			// The tab is dropped when EXTI changes make NVIC unsupported. Otherwise the NVIC view
			// is told to update.
			if (!needNvicSupport)
				tab.remove(currentNvicComponent);
			else
				nvicActionDoneListener.done(ActionDoneListener.UPDATE,gpioParamManager.getIp());
		}
		else {
			boolean needNvicSupport  = (CommonComponent.isCommonComponentSupported("NVIC", gpioParamManager.getIp()));
			if (needNvicSupport) {
				// Reuses the cached component if one was built. Otherwise it builds it through
				// addNvicTab.
				if (nvicComponent != null)
					tab.addTab("NVIC", nvicComponent);
				else 
					addNvicTab();
			}
		}
		updateTabIcons();
		repaint();
		revalidate();
	}
	/**
	 * Add a control panel at the top with the group by selection combo box.
	 */
	private void createControlPanel(){
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
		buttonPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		jComboSelection = new JComboBox();
		List<String> listOfValues = new ArrayList<>();
		listOfValues.add("Group By Peripherals");
		listOfValues.add("Expand Peripherals");
		listOfValues.add("Show All");
		Vector v = new Vector(listOfValues);
		DefaultComboBoxModel listModel = new DefaultComboBoxModel(v);
		listModel.setSelectedItem(groupedBy);
		// The model and selection are set before the item listener is attached, so the initial
		// selection does not trigger a tab rebuild.
		jComboSelection.setModel(listModel);
		jComboSelection.setSelectedItem(groupedBy); 
		jComboSelection.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// The combo fires both DESELECTED and SELECTED for one change; only SELECTED
				// rebuilds the tabs.
				if(e.getStateChange() == ItemEvent.SELECTED){
					groupedBy= (String) e.getItem();
					switch (groupedBy) {
					case "Show All": {

						//update with only one tab	
						fromShowAll = true;
						//save the title of the currently active tab
						oldTabTitle = tab.getTitleAt(tab.getSelectedIndex());
						updateGpioTab(gpioTab, true);

						break;
					}
					case "Expand Peripherals": 

						oldTabTitle = tab.getTitleAt(tab.getSelectedIndex());
						// Skipped after "Show All", because the pane then holds only the single
						// GPIO tab and would overwrite the saved peripheral order. The order is
						// captured here so any drag and drop survives the rebuild.
						if (!fromShowAll) {
							//arraylist of the current order of tabs, before it is changed.
							ipTabsCurrentOrder = new ArrayList<>(ipTabs.size());
							for(int index=0;index<tab.getTabCount();index++) {
								if(tab.getComponentAt(index) instanceof GpioTablePanel) {
									ipTabsCurrentOrder.add(tab.getComponentAt(index).getName());
								}
							}
						}
						fromShowAll = false;
						updateTabs(ipInstanceTabs, false, groupedBy);
						break;

						// CASE "Group By Peripherals"
					default: 

						//save the title of the currently active tab
						oldTabTitle = tab.getTitleAt(tab.getSelectedIndex());
						// Same rule as for "Expand Peripherals": the instance order, including
						// drag and drop, is saved only while the pane still shows instance tabs.
						if (!fromShowAll) {
							//arraylist of the current order of tabs, before it is changed.
							ipInstanceTabsCurrentOrder = new ArrayList<>(ipInstanceTabs.size());
							for(int index=0;index<tab.getTabCount();index++) {
								if(tab.getComponentAt(index) instanceof GpioTablePanel) {
									ipInstanceTabsCurrentOrder.add(tab.getComponentAt(index).getName());
								}
							}

						}
						fromShowAll = false;
						updateTabs(ipTabs, true, groupedBy);
						break;
					}
				}

				jComboSelection.setSelectedItem(groupedBy); 
				savePrefs();
				repaint();
				revalidate();
			}
		});
		buttonPane.add(jComboSelection);
	
		add(buttonPane, BorderLayout.NORTH);

	}
	
	/**
	 * Restore the saved ip and pins configuration.
	 */
	public void cancel(){
		// backup operation to restore the current ip and pins configuration
		gpioParamManager.restoreParameters();
	}


	public int getColumnIndexOf(String columnName, JTable table) {
		boolean columnNameExist=false;
		for (int c=0;c<table.getColumnCount();c++) {
			// Matching ignores case and returns the first hit. An unknown name throws
			// IllegalArgumentException.
			if (table.getColumnName(c).equalsIgnoreCase(columnName)) {
				columnNameExist=true;
				return c;
			}
		}
		if (!columnNameExist)
			throw new IllegalArgumentException("A Column with the name "+columnName+" doesn't exist in the table");
		return 0;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only EXTI mode changes affect the NVIC tab.
		if (evt.getPropertyName().equals("extiModeChanged"))
			refreshNvicTab();
	}
	/**
	 * Update the diagram, pinout
	 */
	public void clear() {
		// update diagram
		if(gpioParamManager.getDiagram()!=null) {
			gpioParamManager.getDiagram().getPredefinedViews().updateDiagram(gpioParamManager.getIp().getInstanceName());
		}
		// force de-blink of all pins of the view
		blink(null);
		savePrefs();
		// Only set once an NVIC tab was built. It then confirms the NVIC changes and re-enables
		// saving them.
		if (nvicActionDoneListener!=null) {
			nvicActionDoneListener.done(ActionDoneListener.OK,gpioParamManager.getIp());
			CommonComponent.setSaveData("NVIC", true, gpioParamManager.getIp());
		}

	}
}
