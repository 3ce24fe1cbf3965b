/*
 * Keeps every registered palm vein template in one shared instance as a flat byte array of
 * 8192-byte slots, with customizeIdList holding the ID for each slot at the same index. Adding
 * copies the array into one a slot longer, removing rebuilds it without the chosen slot, and
 * updates overwrite a slot in place. Add and remove keep tmpl_num equal to the list size.
 */
package com.solderex.palmvein.usb.utils;

import com.solderex.palmvein.util.ByteUtil;

import java.util.ArrayList;

/**
 * 
 * 方法描述：集中管理注册、验证用的掌静脉模板。
 * 
 *
 */
public class PalmDBManager
{
	// 保存所有掌静脉模板，每个模板占8192字节，依次拼接
	byte[] Tmpls;                              
	int tmpl_num;                        
	// 判断内存中是否尚无模板数据
	public boolean needInit() {
		return customizeIdList == null || customizeIdList.size() == 0;
	}


	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance to
	 * other threads.
	 */
	volatile static PalmDBManager palmControl = null;

	public ArrayList<String> customizeIdList = new ArrayList<>();

	public static PalmDBManager getInstance() {
		if (palmControl == null) {
			synchronized (PalmDBManager.class) {
				if (palmControl == null) {
					palmControl = new PalmDBManager();

				}
			}
		}
		return palmControl;
	}

	private PalmDBManager() {
	}



	public byte[] getTmpls() {
		return Tmpls;
	}

	public int getTmpl_num() {
		return tmpl_num;
	}

	/**
	 * 向模板列表中添加掌静脉数据
	 * 
	 * @param customizeID
	 * @param feature
	 */
	public void addPalmDataToMemory(String customizeID, byte[] feature) {
		
		byte[] temp_data;
		
		if (tmpl_num == 0) {
			temp_data = new byte[8192];
			System.arraycopy(feature, 0, temp_data, 0, feature.length);
		} else {
			// Grows by one slot: with two templates the new array is 24576 bytes and the feature
			// is written at offset 16384.
			temp_data = new byte[(tmpl_num + 1) * 8192];
			System.arraycopy(Tmpls, 0, temp_data, 0, Tmpls.length);
			System.arraycopy(feature, 0, temp_data, Tmpls.length, 8192);
		}
		Tmpls = temp_data;
		// 累加更新模板数量
		tmpl_num++;
		customizeIdList.add(customizeID);
	}

	/**
	 * 更新掌静脉数组中的第i个值
	 * 
	 * @param i
	 * @param feature
	 */
	public void updatePalmDataToMemory(int i, byte[] feature) {
		// Slot i starts at i*8192; i must be below tmpl_num or the copy runs past the end of the
		// array.
		System.arraycopy(feature, 0, Tmpls, i * 8192, 8192);
	}

	/**
	 * 更新掌静脉数组中的id对应的掌静脉值
	 * 
	 * @param customizeID
	 * @param feature
	 */
	public void updatePalmDataToMemory(String customizeID, byte[] feature) {
		// Uses the first matching ID, whereas removal and search use the last one when an ID
		// appears twice.
		int i = customizeIdList.indexOf(customizeID);
		if (i < 0)
			return;
		System.arraycopy(feature, 0, Tmpls, i * 8192, 8192);
	}

	/**
	 * 根据模板位置拿号码id
	 * 
	 * @param position         模板位置
	 * @return String   
	 */
	public String getId(int position){
		return position < 0 || position >= customizeIdList.size() ? null : customizeIdList.get(position);
	}

	/**
	 * 根据id在内存数组中删除掌静脉数据
	 * 
	 * @param customizeID
	 * @return 是否删除成功
	 */
	public boolean removePalmDataFromMemory(String customizeID) {// 删除掌静脉
		boolean ret = false;
		int cutHandle = customizeIdList.lastIndexOf(customizeID);
		if (cutHandle < 0) {
			return false;
		} else {
			byte[] temps = new byte[(tmpl_num - 1) * 8192];
			// Middle slot: with three templates and cutHandle 1, bytes 0-8191 and 16384-24575 are
			// joined into a 16384-byte array; the first and last slot cases need only one cut.
			if (cutHandle > 0&&cutHandle<tmpl_num - 1) {
				byte[] sbytes = ByteUtil.cutByteArray(Tmpls,0,8192*cutHandle);
				byte[] ebytes = ByteUtil.cutByteArray(Tmpls,8192*(cutHandle + 1), 8192*(tmpl_num - 1 - cutHandle));
				System.arraycopy(sbytes,0, temps,0,sbytes.length);
				System.arraycopy(ebytes,0, temps,sbytes.length,ebytes.length);
			}else if(0==cutHandle){
				temps=ByteUtil.cutByteArray(Tmpls, 8192, temps.length);
			} else {
				temps=ByteUtil.cutByteArray(Tmpls, 0, temps.length);
			}
			
			Tmpls= temps;//更新模板数组
			// Removing by int index keeps the list aligned with the slots once the gap is closed.
			customizeIdList.remove(cutHandle);// 删除模板
			tmpl_num--;// 更新模板数量
			ret = true;
		}
		return ret;
	}

	/**
	 * 根据id在内存数组中查找掌静脉数据
	 * 
	 * @param customizeID
	 * @return 对应的掌静脉数据，不存在时为null
	 */
	public byte[] searchPalmDataFromMemory(String customizeID) {
		int position = customizeIdList.lastIndexOf(customizeID);
		return position < 0 ? null : ByteUtil.cutByteArray(Tmpls,position*8192, 8192);
	}

	/**
	 * 查找指定的模板
	 * 
	 * @param customizeID
	 * @return 模板位置，不存在时为-1
	 */
	public int hasCustomID(String customizeID) {
		return customizeIdList.indexOf(customizeID);	
	}

	/**
	 * 清除掌静脉内存
	 */
	public void clearPalmDataMemory() {
		customizeIdList.clear();
		tmpl_num = 0;
		// Leaving the array null works because add checks tmpl_num, not Tmpls, before reading it.
		Tmpls = null;
	}

	 
}
