/*
 * Drives a particle effect from a pool of 150 Particale slots. run() wakes every 10 ms, creates
 * empty slots on first visit, and hands the first dead slot it finds to emit(). emit() resets that
 * particle and gives it a start x drawn from cGame.Math_Rand(startX, startX + rangeX), row startY,
 * and a life, velocity, frame and weight set by a random rank. Each scan emits at most one
 * particle and then sleeps count ms. The loop keeps going while the inherited running flag stays
 * true.
 */
package pelvoria.shenzhou;

public class FlowerEmitter extends PEmitter {

    /**
     * Fixes the pool size; the constructor allocates exactly this many slots.
     */
    public final int particleCount = 150; //max particles

    short startX;
    short startY;
    short rangeX;
    short speedY;
    int minLife;
    int maxLife;
    int baseSize;
    float scale;

    // 粒子样式的定义
    public FlowerEmitter(short sx, short sy, short rx, short sy2, float s, int minl, int maxl, int bz, int rd, int li) {

        startX = sx;
        startY = sy;
        rangeX = rx;
        speedY = sy2;
        minLife = minl;
        maxLife = maxl;
        baseSize = bz;
        scale = s;

        // count is also the pause, in milliseconds, that run() takes after each emission.
        this.count = rd;
        this.resetInterval = li;

        particles = new Particale[particleCount]; // 只要在构造函数里面new,仅仅初个化数组，无创建Particale，一定要在使用之前采用new
    }

    // 重置并发射一个粒子
    @Override
    public void emit(Particale p) {
        p.reset();// clear partical

        p.x = (short) cGame.Math_Rand(startX, startX + rangeX);
        p.y = startY;

        // Rolls a value to pick the rank: below 15 gives rank 2, 15 to 49 gives rank 1, and the
        // rest give rank 0.
        int trank = cGame.Math_Rand(1, 100);
        int lifeScaleRank;

        if (trank < 15) {
            lifeScaleRank = 2;
        } else if (trank < 50) {
            lifeScaleRank = 1;
        } else {
            lifeScaleRank = 0;
        }

        // Divides by maxLife - minLife, or by 1 when the two are equal. The product
        // comes before the division, e.g. baseSize 20, rank 2, maxLife 10, minLife 5: 10 + 10*2/5
        // = 14. Rank 0 always gives baseSize >> 1.
        p.maxLife = (baseSize >> 1) + (baseSize - (baseSize >> 1)) * lifeScaleRank / (maxLife == minLife ? 1 : maxLife - minLife);
        p.life = p.maxLife;
        p.velY = scale;
        // Math_Rand(5, 15) minus 10 centres horizontal speed on 0, so particles can drift either
        // way.
        p.velX = cGame.Math_Rand(5, 15) - 10;
        // Higher ranks get lower frames; for example, maxLife 10 gives frames 10, 9 and 8 for
        // ranks 0, 1 and 2.
        p.frame = (maxLife - lifeScaleRank);
        // Weight runs from 1 to 3 as the rank goes from 0 to 2.
        p.weight = (byte) (1 + lifeScaleRank);
        p.alive = true;
    }

    @Override
    public void run() {

        while (running) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // 循环从粒子队列中找到需要更新的粒子
            if (particles != null)// 防止还没有存在实例信息
                for (int i = 0; i < particles.length; i++)
                {
                    // Slots start out null because the constructor only allocates the array.
                    if (particles[i] == null) {
                        particles[i] = new Particale();
                    }

                    if (particles[i].alive == false) {
                        emit(particles[i]);

                        try {
                            Thread.sleep(count);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // After the 10 ms sleep, the next scan starts again at slot 0, so lower
                        // slots are refilled first.
                        break;// 发了一个就跳出
                    }
                }
        }
    }
}
