package com.letv.router.config;

/**
 * 信号强度配置
 * 
 */
public class SignalLevels {

	/**
	 * 将信号值转换成信号格数（2-8），不在范围内时返回-1
	 * 
	 * @param level 信号值
	 * @return 信号格数
	 */
	public static int toSignalLevel(int level) {
		// Each band from 2000 up holds its lower end: 2000 and 2500 give 3, 7000 and above give 8,
		// 1000 or less gives -1.
		return level > 1000 && level < 2000 ? 2 : // 2格
				level >= 2000 && level < 3000 ? 3 : // 3格
						level >= 3000 && level < 4000 ? 4 : // 4格
								level >= 4000 && level < 5000 ? 5 : // 5格
										level >= 5000 && level < 6000 ? 6 : // 6格
												level >= 6000 && level < 7000 ? 7 : // 7格
														level >= 7000 ? 8 : // 8格
									-1;
	}
}
